package com.galnotra.sdk.abroad.report

import android.content.Context
import android.util.Base64
import com.galnotra.sdk.CommonResultCallback
import com.galnotra.sdk.base.report.FirebaseService
import com.galnotra.sdk.common.util.ReportUtil
import java.nio.ByteBuffer
import java.util.UUID

/**
 * The app instance id of the abroad build. As Firebase Installations does, the id is made on the
 * device once (22 URL-safe base64 characters of 16 random bytes, first bits 0111) and kept; it is
 * given to the reporters from then on.
 */
class FirebaseServiceImpl : FirebaseService {

    override fun initFirebaseId(context: Context?, callback: CommonResultCallback) {
        val stored = ReportUtil.getFirebaseIdFromSp(context)
        if (stored.isNotEmpty()) {
            callback.onCallback(stored)
            return
        }
        val uuid = UUID.randomUUID()
        val bytes = ByteBuffer.allocate(16).putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).array()
        bytes[0] = (0x70 or (bytes[0].toInt() and 0x0f)).toByte()
        val id = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        ReportUtil.putFirebaseId(context, id)
        callback.onCallback(id)
    }
}
