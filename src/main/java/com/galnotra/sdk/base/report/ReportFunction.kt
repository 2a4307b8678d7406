package com.galnotra.sdk.base.report

/**
 * A report call, held until the reporters are ready.
 */
fun interface ReportFunction {
    fun report()
}
