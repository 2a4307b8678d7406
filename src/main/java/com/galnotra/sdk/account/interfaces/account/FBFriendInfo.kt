package com.galnotra.sdk.account.interfaces.account

/**
 * A Facebook friend who plays: the friend's Facebook id and name, and the game account it bound.
 */
data class FBFriendInfo(val fbId: String, val appUid: Long, val name: String)
