/*
 * Stores one boolean per agreement under a key built from its id and version; with no SDK context,
 * every check answers false and writes are dropped.
 */
package com.galnotra.sdk.compliance.useragreement.internal

import android.content.Context
import android.content.SharedPreferences
import com.galnotra.sdk.base.config.SDKConfig

/**
 * The player's answers to each agreement id and version, kept on the device.
 */
object UserAgreementStateStore {
    private const val SP_NAME = "lilith_sdk_user_agreement"

    private val sp: SharedPreferences?
        get() = SDKConfig.context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /**
     * A null id becomes empty, so id "abc" with version 3 gives "abc#3", while a null id gives
     * "#3".
     */
    private fun key(id: String?, version: Long) = "${id.orEmpty()}#$version"

    fun hasAnyRecord(): Boolean = sp?.all?.isNotEmpty() == true

    fun hasAnyAcceptRecord(): Boolean = sp?.all?.values?.any { it == true } == true

    fun didUserAccept(id: String, version: Long): Boolean = sp?.getBoolean(key(id, version), false) == true

    fun setUserAccepted(id: String?, version: Long, accepted: Boolean) {
        sp?.edit()?.putBoolean(key(id, version), accepted)?.apply()
    }
}
