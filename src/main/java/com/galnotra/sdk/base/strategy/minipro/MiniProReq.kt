package com.galnotra.sdk.base.strategy.minipro

/**
 * A mini program to open: its id, the page path inside it and its state (the release, trial or
 * development build).
 */
data class MiniProReq(
    val miniProgramId: String?,
    val path: String?,
    val state: String?
)
