/*
 * Bridges app and screen lifecycle events to JavaScript running in a BrowserView. attach must come
 * first, because callbacks are delivered only while a view is set. addEventListener reads a JSON
 * object naming a JavaScript callback for each event. It registers one activity observer and one
 * process observer, and tracks both so that detach can unregister them. Every result travels as a
 * javascript: URL posted on the UI handler.
 */
package com.galnotra.sdk.base.js.app

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.galnotra.sdk.base.ActivityLifeCycleObserver
import com.galnotra.sdk.base.SDKRuntime
import com.galnotra.sdk.base.manager.ThreadManager
import com.galnotra.sdk.base.web.BrowserView
import com.galnotra.sdk.common.util.LLog
import org.json.JSONObject

class JSBridgeAppFunction {
    /**
     * Target for callback URLs; when it is null, posted messages are silently dropped.
     */
    private var browserView: BrowserView? = null
    /**
     * Tracked so deleteEventListener can remove exactly the observers this instance registered.
     */
    private val activityLifeCycleObserverList = mutableListOf<ActivityLifeCycleObserver>()
    private val lifecycleEventObserverList = mutableListOf<LifecycleEventObserver>()

    fun attach(browserView: BrowserView) {
        this.browserView = browserView
    }

    /**
     * Clears the view before removing observers, so events still pending on the UI handler find no
     * view and load nothing.
     */
    fun detach() {
        browserView = null
        deleteEventListener()
    }

    /**
     * Each call adds a new observer pair without removing earlier ones, so calling it twice makes
     * each event fire its callback twice.
     */
    fun addEventListener(activity: Activity, str: String) {
        try {
            val jsonObject = JSONObject(str)
            // optString yields an empty string for missing keys, which the blank check below
            // treats as not requested.
            val func = jsonObject.optString("func")
            val appWillEnterForeground = jsonObject.optString("appWillEnterForeground")
            val appDidEnterBackground = jsonObject.optString("appDidEnterBackground")
            val viewWillDisappear = jsonObject.optString("viewWillDisappear")
            val viewWillAppear = jsonObject.optString("viewWillAppear")

            // Example: {"func":"cb"} with no event keys posts func "cb" with code -400, and
            // nothing is registered.
            if (appWillEnterForeground.isBlank() && appDidEnterBackground.isBlank() && viewWillAppear.isBlank() && viewWillDisappear.isBlank()) {
                sendFailMsgToJS(func, -400)
                return
            }

            // Registration runs on the UI thread, and ProcessLifecycleOwner lifecycles accept
            // observers only from the main thread.
            activity.runOnUiThread {
                // add activity lifecycle listener through SDKRuntime
                val activityName = activity.javaClass.name
                val activityLifeCycleObserver = object : ActivityLifeCycleObserver() {
                    override fun onActivityResumed(resumedActivity: Activity) {
                        // Matches by class name, not by instance, so another instance of the same
                        // activity class also triggers the callback.
                        if (resumedActivity.javaClass.name == activityName) {
                            sendSuccessSimpleMsgToJS(viewWillAppear)
                        }
                    }

                    override fun onActivityPaused(pausedActivity: Activity) {
                        if (pausedActivity.javaClass.name == activityName) {
                            sendSuccessSimpleMsgToJS(viewWillDisappear)
                        }
                    }
                }
                activityLifeCycleObserverList.add(activityLifeCycleObserver)
                SDKRuntime.getInstance().addObserver(activityLifeCycleObserver, 1)

                // add process lifecycle listener by ProcessLifecycleOwner
                val lifecycleEventObserver = LifecycleEventObserver { _, event ->
                    when (event) {
                        Lifecycle.Event.ON_RESUME -> {
                            sendSuccessSimpleMsgToJS(appWillEnterForeground)
                        }
                        Lifecycle.Event.ON_PAUSE -> {
                            sendSuccessSimpleMsgToJS(appDidEnterBackground)
                        }
                        else -> {}
                    }
                }
                // A newly added lifecycle observer is brought up to the current state, so
                // ON_RESUME can fire at once if the process is already resumed.
                ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleEventObserver)
                lifecycleEventObserverList.add(lifecycleEventObserver)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // Malformed JSON lands here and reports the fixed name "addAppLifeCycleListener" with
            // -1, not the caller's func.
            sendFailMsgToJS("addAppLifeCycleListener", -1)
        }
    }

    /**
     * Example: "onShow" becomes the JSON {"func":"onShow","code":0}, which is URI-encoded and
     * wrapped as javascript:parkJSBridgeCallback(...).
     */
    fun sendSuccessSimpleMsgToJS(func: String) {
        LLog.d("JSBridgeAppFunctionNew", "sendSuccessSimpleMsgToJS: $func")
        ThreadManager.getUIHandler().post {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("func", func)
                jsonObject.put("code", 0)
                val h5Js =
                    "javascript:parkJSBridgeCallback" + "(" + Uri.encode(jsonObject.toString()) + ")"
                browserView?.loadUrl(h5Js)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun sendFailMsgToJS(func: String, errCode: Int) {
        LLog.d("JSBridgeAppFunctionNew", "sendFailMsgToJS: $func")
        ThreadManager.getUIHandler().post {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("func", func)
                jsonObject.put("code", errCode)
                val h5Js =
                    "javascript:parkJSBridgeCallback" + "(" + Uri.encode(jsonObject.toString()) + ")"
                browserView?.loadUrl(h5Js)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clearing both lists after removal makes a second detach a no-op.
     */
    private fun deleteEventListener() {
        activityLifeCycleObserverList.forEach {
            SDKRuntime.getInstance().deleteObserver(it)
        }
        lifecycleEventObserverList.forEach {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(it)
        }
        activityLifeCycleObserverList.clear()
        lifecycleEventObserverList.clear()
    }


}
