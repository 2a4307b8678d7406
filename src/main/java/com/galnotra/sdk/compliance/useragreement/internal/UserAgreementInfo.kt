package com.galnotra.sdk.compliance.useragreement.internal

/**
 * The agreement the server has in force: its id and version, its pages by name, and whether the
 * player is in the EEA.
 */
class UserAgreementInfo(val id: String?, val version: Long, val urls: Map<String, Any?>, val isEEA: Boolean)
