package com.galnotra.sdk.base.ui

import android.widget.TextView
import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.base.util.getActivity

/**
 * A long press on an SDK screen's title opens the network diagnosis.
 */
object DiagnosticDialogHelper {
    fun attach(titleView: TextView) {
        titleView.setOnLongClickListener {
            val activity = it.context.getActivity() ?: return@setOnLongClickListener false
            LilithSDK.getInstance().startNetworkDiagnose(activity, "title_bar")
            true
        }
    }
}
