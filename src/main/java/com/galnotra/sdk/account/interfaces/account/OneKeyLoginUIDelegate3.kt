/*
 * A private function object that returns an empty string for any Context.
 */
package com.galnotra.sdk.account.interfaces.account

import android.content.Context

@Suppress("ClassName")
private object OneKeyLoginUIDelegate3 : (Context) -> String {

    override fun invoke(context: Context): String {
        return ""
    }
}
