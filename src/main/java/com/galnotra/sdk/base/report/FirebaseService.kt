package com.galnotra.sdk.base.report

import android.content.Context
import com.galnotra.sdk.CommonResultCallback

/**
 * The app instance's Firebase id, from the abroad module.
 */
interface FirebaseService {
    fun initFirebaseId(context: Context?, callback: CommonResultCallback)
}
