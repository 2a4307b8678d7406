package com.galnotra.sdk.gamekit.fau

/**
 * Uploads a player's file to the file-upload service (fau) and answers with its cdn address.
 */
interface FauKitService {
    fun uploadFile(localFilePath: String, uid: Long, callback: FauResultCallback)
}
