/*
 * Turns a runtime permission request into a suspending call that returns whether the permissions
 * ended up granted. The helper watches the activity's lifecycle: on ON_CREATE it registers a
 * multiple-permission launcher with itself as the result callback, and on ON_DESTROY it
 * unregisters that launcher. ensurePermissions checks the current grants and may show a tip and a
 * rationale. It then stores its continuation and launches the request. onActivityResult resumes
 * that stored continuation with the outcome. Only one request can wait at a time, and no request
 * is possible until ON_CREATE has reached the helper.
 */
package com.galnotra.sdk.webkit.utils

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * The same instance is both the lifecycle observer and the result callback, so the launcher it
 * registers delivers results straight to onActivityResult.
 */
class PermissionHelper(private val activity: ComponentActivity) :
    LifecycleEventObserver,
    ActivityResultCallback<Map<String, Boolean>> {
    private val TAG = "PermissionHelper"
    /**
     * Stays null until ON_CREATE, and ensurePermissions treats null as having no way to ask.
     */
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null

    init {
        activity.lifecycle.addObserver(this)
    }


    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event){
            Lifecycle.Event.ON_CREATE -> {
                // Register for the activity result callback
                permissionLauncher = activity.registerForActivityResult(
                    ActivityResultContracts.RequestMultiplePermissions(),
                    this
                )
            }

            Lifecycle.Event.ON_DESTROY -> {
                // Unregister the activity result callback
                permissionLauncher?.unregister()
            }

            else -> {}
        }
    }

    /**
     * Holds the one caller waiting for a result; it is set just before launch and cleared after
     * resume, and its isActive state gates new requests.
     */
    private var _continuation: CancellableContinuation<Boolean>? = null

    override fun onActivityResult(result: Map<String, Boolean>) {
        try {
            // A null result counts as denied. An empty map (a dismissed or cancelled request)
            // counts as denied too.
            val allPermissionsGranted = result?.values?.let { it.isNotEmpty() && it.all { granted -> granted } } ?: false
            // If no caller is waiting, the result is dropped. Example: {CAMERA=true,
            // RECORD_AUDIO=false} resumes with false, while {CAMERA=true} resumes with true.
            _continuation?.resume(allPermissionsGranted)
            _continuation = null
        } catch (e: Exception) {
            Log.e(TAG, "onActivityResult error", e)
        }
    }

    suspend fun ensurePermissions(
        permissions: Array<String>,
        showPermissionRationale: suspend () -> Boolean,
        showRequestTip: (suspend () -> Unit)? = null
    ): Boolean = withContext(Dispatchers.Main.immediate){
        try {
            if (hasPermissions(activity, permissions)){
                Log.d("PermissionUtils", "All permissions are granted")
                true
            }else {
                showRequestTip?.invoke()
                // The rationale shows only if every permission wants one; with two permissions
                // where just one was denied before, all() is false and the request goes straight
                // to the system.
                if (shouldShowRequestPermissionRationale(activity, permissions)) {
                    Log.d("PermissionUtils", "Show permission rationale")
                    // A false answer from the rationale ends with false without asking the system.
                    if (!showPermissionRationale()) {
                        return@withContext false
                    }
                }
                // Without a registered launcher (before ON_CREATE), or while another request is
                // still pending, this resumes with false at once.
                suspendCancellableCoroutine { continuation ->
                    permissionLauncher?.takeIf { _continuation?.isActive != true }?.let {
                        _continuation = continuation
                        it.launch(permissions)
                    } ?: run { continuation.resume(false) }
                }
            }
        } catch (e: Exception) {
            // Errors thrown by the tip, the rationale or the launch give false instead of
            // propagating.
            Log.e(TAG, "ensurePermissions error", e)
            false
        }
    }

    companion object {
        /**
         * An empty array gives true, since all() over nothing is true, so ensurePermissions
         * returns true without prompting.
         */
        fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
            return permissions.all {
                ContextCompat.checkSelfPermission(context,
                    it) == PackageManager.PERMISSION_GRANTED
            }
        }

        /**
         * Like hasPermissions, this returns true for an empty array.
         */
        fun shouldShowRequestPermissionRationale(activity: ComponentActivity, permissions: Array<String>): Boolean {
            return permissions.all {
                ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
            }
        }
    }
}
