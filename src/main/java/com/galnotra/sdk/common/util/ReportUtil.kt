/*
 * Keeps device and attribution ids (OAID, Firebase id and token, Adjust adid) in SharedPreferences
 * with an in-memory cache, and answers callers at once or after a later write to the preference
 * file. It also reads install-referrer data from the Facebook or Instagram content provider and
 * maps internal event names to per-channel names and tokens from ConfigParmsInfo. The extra-id
 * path runs reportExtraAdId or reportExtraAfId into reportExtraIdLog, then sendExtraLog, which
 * checks isExtraIdReportNeeded before uploading and calls writeExtraIdReportedRecord after. ad_id,
 * af_id and the delayed extraTask on the UI handler are the state these calls share.
 */
package com.galnotra.sdk.common.util

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils
import android.util.Pair
import androidx.lifecycle.MutableLiveData
import com.galnotra.sdk.CommonResultCallback
import com.galnotra.sdk.base.config.AndroidResConfig
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.manager.ThreadManager
import com.galnotra.sdk.base.model.ConfigParmsInfo
import com.galnotra.sdk.base.report.ReporterCenter
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

object ReportUtil {
    private const val TAG = "ReportUtil"
    private const val FIREBASE_SP_NAME = "lilith_fireBase_Token"
    private const val OAID_SP_NAME = "oaid"
    private const val ADJUST_SP_NAME = "lilith_adjust_adid"
    private const val FIREBASE_ID_KEY = "firebase_id"
    private const val OAID_ID_KEY = "msa_oaid"
    private const val FIREBASE_TOKEN_KEY = "token"
    private const val ADJUST_ID_KEY = "adid"
    /**
     * The cached ids use "" to mean not yet known, so each getter re-reads preferences until a
     * non-empty value has been seen.
     */
    private var oaId = ""
    private var firebaseId = ""
    private var facebookAttributionInfo = ""
    var ipV6: MutableLiveData<String> = MutableLiveData()
    /**
     * reportExtraIdLog treats null or blank here as "af id not arrived yet".
     */
    var af_id: String? = ""
    /**
     * Set only by reportExtraAdId; the combined extra log is never sent while this is blank.
     */
    private var ad_id = ""
    /**
     * SharedPreferences holds its change listeners weakly, so a waiting one is kept here until it
     * fires.
     */
    private val waitingListeners: MutableSet<SharedPreferences.OnSharedPreferenceChangeListener> = ConcurrentHashMap.newKeySet()

    /**
     * Reads ad_id and af_id when it runs, not when posted, so an af id that arrives during the
     * delay is still included; it uses SDKConfig.context rather than the caller's context.
     */
    private val extraTask = Runnable {
        sendExtraLog(SDKConfig.context, hashMapOf("adid" to ad_id, "af_id" to af_id))
    }

    private fun getFirebaseSp(context: Context): SharedPreferences {
        return context.getSharedPreferences(FIREBASE_SP_NAME, Context.MODE_PRIVATE)
    }

    private fun getOaIdSp(context: Context): SharedPreferences {
        return context.getSharedPreferences(OAID_SP_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Gives "" both for a null context and for a missing key, so callers can't tell the two apart.
     */
    fun getOaIdFromSp(context: Context?): String {
        return context?.let {
            getOaIdSp(it).getString(OAID_ID_KEY, "") ?: ""
        } ?: ""
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk later; the change
     * notifies any listener that getOaId left waiting on this file.
     */
    fun putOaId(context: Context?, oaId: String?) {
        context?.let {
            getOaIdSp(it).edit().putString(OAID_ID_KEY, oaId).apply()
        }
    }

    fun getFirebaseIdFromSp(context: Context?): String {
        return context?.let {
            getFirebaseSp(it).getString(FIREBASE_ID_KEY, "") ?: ""
        } ?: ""
    }

    /**
     * Writing this key is what wakes a listener left waiting by getFirebaseId.
     */
    fun putFirebaseId(context: Context?, firebaseId: String?) {
        context?.let {
            getFirebaseSp(it).edit().putString(FIREBASE_ID_KEY, firebaseId).apply()
        }
    }

    /**
     * Same file as the Firebase id but a separate key, so the getFirebaseId listener ignores token
     * writes.
     */
    fun putFirebaseToken(context: Context?, token: String?) {
        context?.let {
            getFirebaseSp(it).edit().putString(FIREBASE_TOKEN_KEY, token).apply()
        }
    }

    fun getFirebaseTokenFromSp(context: Context?): String {
        return context?.let {
            getFirebaseSp(it).getString(FIREBASE_TOKEN_KEY, "") ?: ""
        } ?: ""
    }

    /**
     * Uses its own preference file, which nothing in this object reads back.
     */
    fun putAdId(context: Context?, adId: String?) {
        context?.let {
            it.getSharedPreferences(ADJUST_SP_NAME, Context.MODE_PRIVATE)?.edit()?.putString(
                ADJUST_ID_KEY, adId
            )?.apply()
        }
    }

    /**
     * Resolves the id from the memory cache, then preferences, then by waiting for a write; the
     * callback can run on the caller's thread right away or later from the listener. Each call
     * made while the id is empty registers its own listener, so several waiting callers are each
     * answered once.
     */
    @JvmStatic
    fun getFirebaseId(context: Context?, callback: CommonResultCallback?) {
        if (context == null) {
            callback?.onCallback("")
            return
        }
        if (firebaseId.isEmpty()) {
            firebaseId = getFirebaseIdFromSp(context)
        }
        LLog.d(TAG, "get firebaseId = $firebaseId")
        if (firebaseId.isEmpty()) {
            try {
                // The listener is one-shot: on the first change of the id key it answers,
                // unregisters and leaves the holding set; if the key is written as empty, the
                // callback gets "".
                getFirebaseSp(context).registerOnSharedPreferenceChangeListener(object :
                    SharedPreferences.OnSharedPreferenceChangeListener {

                    override fun onSharedPreferenceChanged(sp: SharedPreferences, key: String?) {
                        if (FIREBASE_ID_KEY == key) {
                            firebaseId = sp.getString(FIREBASE_ID_KEY, "") ?: ""
                            LLog.d(TAG, "onSPChanged: firebaseId = $firebaseId")
                            callback?.onCallback(firebaseId)
                            sp.unregisterOnSharedPreferenceChangeListener(this)
                            waitingListeners.remove(this)
                        }
                    }
                }.also { waitingListeners.add(it) })
            } catch (e: Exception) {
                e.printStackTrace()
                // If registration throws, the caller still gets an answer, an empty id.
                callback?.onCallback("")
            }
        } else {
            callback?.onCallback(firebaseId)
        }
    }

    /**
     * Same cache, preference and wait sequence as getFirebaseId, applied to the OAID file and key.
     */
    @JvmStatic
    fun getOaId(context: Context?, callback: CommonResultCallback?) {
        if (context == null) {
            callback?.onCallback("")
            return
        }
        if (oaId.isEmpty()) {
            oaId = getOaIdFromSp(context)
        }
        LLog.d(TAG, "get oaId = $oaId")
        if (oaId.isEmpty()) {
            try {
                getOaIdSp(context).registerOnSharedPreferenceChangeListener(object :
                    SharedPreferences.OnSharedPreferenceChangeListener {
                    override fun onSharedPreferenceChanged(sp: SharedPreferences, key: String?) {
                        if (OAID_ID_KEY == key) {
                            oaId = sp.getString(OAID_ID_KEY, "") ?: ""
                            LLog.d(TAG, "onSPChanged: oaId = $oaId")
                            callback?.onCallback(oaId)
                            sp.unregisterOnSharedPreferenceChangeListener(this)
                            waitingListeners.remove(this)
                        }
                    }
                }.also { waitingListeners.add(it) })
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.onCallback("")
            }
        } else {
            callback?.onCallback(oaId)
        }
    }

    /**
     * Only a non-blank result is cached, so a blank outcome queries again next time. Any failure,
     * including a missing provider, a null or empty cursor, or a referrer that is not valid JSON,
     * gives "".
     */
    fun getFacebookAttributionInfo(context: Context?): String {
        LLog.d(TAG, "getFacebookAttributionInfo: start $context")
        if (context == null) return ""
        try {
            if (facebookAttributionInfo.isNotBlank()) return facebookAttributionInfo
            val projection = arrayOf(
                "install_referrer",
                "is_ct",
                "actual_timestamp",
            )
            // The configured app id becomes the last path segment of the provider URI; with no
            // config it is "".
            val facebookId = AndroidResConfig.getConfigValue(context, "lilith_sdk_facebook_app_id", "")
            // The Facebook app's provider is tried before Instagram's; if neither resolves, the
            // method returns "" without querying.
            val providerUri: Uri = when {
                context.packageManager.resolveContentProvider(
                    "com.facebook.katana.provider.InstallReferrerProvider", 0
                ) != null -> {
                    Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/$facebookId")
                }

                context.packageManager.resolveContentProvider(
                    "com.instagram.contentprovider.InstallReferrerProvider", 0
                ) != null -> {
                    Uri.parse("content://com.instagram.contentprovider.InstallReferrerProvider/$facebookId")
                }

                else -> return ""
            }
            LLog.d(TAG, "getFacebookAttributionInfo: providerUri = $providerUri")
            val cursor = context.contentResolver.query(providerUri, projection, null, null, null)
                ?: return ""
            cursor.use {
                if (!cursor.moveToFirst()) {
                    LLog.d(TAG, "getFacebookAttributionInfo: empty cursor")
                    return ""
                }
                // getColumnIndex gives -1 when the column is absent, so getString throws and the
                // catch below returns "".
                val referrer =
                    cursor.getString(cursor.getColumnIndex("install_referrer"))
                LLog.d(TAG, "getFacebookAttributionInfo: install referrer $referrer")
                // Expects JSON with a utm_content object holding a data string, e.g.
                // {"utm_content":{"data":"abc"}} yields "abc"; without utm_content the result is
                // "".
                val referrerJson = JSONObject(referrer)
                val utmContextJson = referrerJson.optJSONObject("utm_content")
                facebookAttributionInfo = utmContextJson?.optString("data") ?: ""
                LLog.d(TAG, "getFacebookAttributionInfo: $facebookAttributionInfo")
                return facebookAttributionInfo
            }
        } catch (e: Exception) {
            LLog.d(TAG, "queryFacebookAttributionInfo: fail", e)
            return ""
        }
    }

    /**
     * 获取真实上报事件名
     * @param configParmInfo SDK配置信息
     * @param reportName 上报事件名
     * @param type 上报渠道
     */
    @JvmStatic
    fun getRealName(configParmInfo: ConfigParmsInfo?, reportName: String, type: Int): Pair<String, String> {
        // Returns (channel name, token). Types other than 2, 3, 4 and 10 return reportName
        // unchanged with an empty token.
        var realReportEventName: String = reportName
        var eventToken = ""
        try {
            when (type) {
                // adjust
                2 -> {
                    // Only "purchase" is matched case-insensitively against the map keys, so a
                    // config key "Purchase" still matches; other names need an exact key.
                    val eventReportInfo = if (realReportEventName.equals("purchase", true)) {
                        configParmInfo?.adjustReportJsonInfoMap
                            ?.getFirstValueIgnoreCase(realReportEventName, null)
                    } else {
                        configParmInfo?.adjustReportJsonInfoMap?.get(realReportEventName)
                    }
                    // An event missing from the Adjust map yields ("", ""); a present entry
                    // without alias or token gives "" for that part.
                    if (eventReportInfo != null) {
                        realReportEventName = eventReportInfo["alias"].orEmpty()
                        eventToken = eventReportInfo["token"].orEmpty()
                    } else {
                        realReportEventName = ""
                        eventToken = ""
                    }
                    LLog.d("ReportCenter", "adjust eventName $realReportEventName, token $eventToken")
                }

                // appsflyer
                3 -> {
                    // The "" default makes unmapped events come back with an empty name here,
                    // while firebase and kuaishou keep the input name: "login" absent from both
                    // maps gives "" for AppsFlyer and "login" for Firebase.
                    realReportEventName = configParmInfo?.appFlyerReportMap
                        .getEventName(realReportEventName, "")
                    LLog.d("ReportCenter", "appsflyer eventName $realReportEventName, token $eventToken")
                }

                // firebase
                4 -> {
                    realReportEventName = configParmInfo?.fireBaseReportJsonInfoMap
                        .getEventName(realReportEventName)
                    LLog.d("ReportCenter", "firebase eventName $realReportEventName, token $eventToken")
                }

                // kuaishou
                10 -> {
                    realReportEventName = configParmInfo?.kuaishouReportMap
                        .getEventName(realReportEventName)
                    LLog.d("ReportCenter", "kuaishou eventName $realReportEventName, token $eventToken")
                }
            }

            return Pair(realReportEventName, eventToken)
        } catch (e: Exception) {
            LLog.re("ReportCenter", "getRealName fail $e")
        }
        // Reached only after an exception in the mapping above.
        return Pair("", "")
    }

    /**
     * A null map or a missing key falls back to defVal, which defaults to the event name itself.
     */
    private fun Map<String, String>?.getEventName(eventName: String, defVal: String = eventName): String {
        return if (eventName.equals("purchase", true)) {
            this?.getFirstValueIgnoreCase(eventName, defVal)
        } else {
            this?.get(eventName)
        } ?: defVal
    }

    /**
     * filterKeys builds a new map and takes its first value, so with several case variants of the
     * key the pick follows the source map's iteration order.
     */
    private fun <T> Map<String, T>.getFirstValueIgnoreCase(keyIgnore: String, defVal: T?): T? {
        return filterKeys { it.equals(keyIgnore, true) }.values.firstOrNull() ?: defVal
    }

    @JvmStatic
    fun reportExtraAdId(context: Context?, mAdId: String?) {
        LLog.reportTraceLog(TAG, "reportExtraAdId mAdId = $mAdId")
        // A null id is ignored and leaves the cached ad_id unchanged.
        if (mAdId == null) return
        ad_id = mAdId
        ReporterCenter.getInstance().setThirdAdid(0, mAdId)
        reportExtraIdLog(context, mAdId)
    }

    @JvmStatic
    fun reportExtraAfId(context: Context?, mAfId: String?) {
        LLog.reportTraceLog(TAG, "reportExtraAfId mAfId = $mAfId")
        if (mAfId == null) return
        af_id = mAfId
        // The af id goes into slot 0 when no Adjust app token is configured and into slot 1 when
        // one is, the same slot 0 that reportExtraAdId fills.
        if (TextUtils.isEmpty(SDKConfig.configParams.adjustAppToken)) {
            ReporterCenter.getInstance().setThirdAdid(0, mAfId)
        } else {
            ReporterCenter.getInstance().setThirdAdid(1, mAfId)
        }
        reportExtraIdLog(context, mAfId)
    }

    @JvmStatic
    fun reportExtraIdLog(context: Context?, id: String?) {
        // With both an Adjust token and an AppsFlyer dev key, the log waits for both ids;
        // otherwise it is sent at once with the given id under "adid" and an empty af_id, even
        // when that id came from reportExtraAfId.
        if (!TextUtils.isEmpty(SDKConfig.configParams.adjustAppToken) && !TextUtils.isEmpty(
                AndroidResConfig.getConfigValue(context, "lilith_sdk_appsflyer_dev_key", "")
            )
        ) {
            try {
                // 只有adid已存在时才上报，af_id未到时延迟上报
                if (!ad_id.isNullOrBlank()) {
                    if (af_id.isNullOrBlank()) {
                        LLog.d(TAG, "delay extra report")
                        // After 2000 ms extraTask sends with whatever af_id holds then, which may
                        // still be blank.
                        ThreadManager.getUIHandler().postDelayed(extraTask, 2000)
                    } else {
                        // Cancels a pending delayed send so the timer doesn't send the same log
                        // after this one.
                        ThreadManager.getUIHandler().removeCallbacks(extraTask)
                        sendExtraLog(context, hashMapOf("adid" to ad_id, "af_id" to af_id))
                        LLog.d(TAG, "report extra now")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            sendExtraLog(context, hashMapOf("adid" to id, "af_id" to ""))
        }
    }

    /**
     * 只上报extra_id_log
     */
    private fun sendExtraLog(context: Context?, extraMap: HashMap<String, String?>) {
        // The record is written right after the upload call returns, with no check of delivery,
        // and any exception here is swallowed.
        try {
            val isNeedReport = isExtraIdReportNeeded(context)
            if (isNeedReport) {
                LLog.d(TAG, "start report extra_id_log")
                LLog.uploadLogWithRootParams(
                    "extra_id_log",
                    "",
                    extraMap,
                    false
                )
                writeExtraIdReportedRecord(context)
            } else {
                LLog.d(TAG, "needn't report extra_id_log")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun isExtraIdReportNeeded(context: Context?): Boolean {
        if (context == null) return true
        try {
            // The record file name is the package name plus a fixed suffix, e.g.
            // "com.example.game.lilith.alilogger.extra".
            val extraParamsRecordPath = String.format(
                Locale.US, "%s.lilith.alilogger.extra", context.packageName
            )
            //检测是否存在对应device的extra_id_log
            val sharedPerferences =
                context.getSharedPreferences(extraParamsRecordPath, Context.MODE_PRIVATE)
            //不存在需要上报
            if (!sharedPerferences.contains("llhsls_android_id")) {
                return true
            }
            //存在但值为空，需要上报
            val tempId = sharedPerferences.getString("llhsls_android_id", "")
            if (TextUtils.isEmpty(tempId)) {
                return true
            }
            //存在有效记录并且与现id一致则不需要上报，反之需要上报
            return tempId != DeviceUtils.getAndroidId(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @JvmStatic
    fun writeExtraIdReportedRecord(context: Context?) {
        context ?: return
        val extraParamsRecordPath = String.format(
            Locale.US, "%s.lilith.alilogger.extra", context.packageName
        )
        context.getSharedPreferences(extraParamsRecordPath, Context.MODE_PRIVATE).edit()
            .putString(
                "llhsls_android_id",
                DeviceUtils.getAndroidId(context)
            )
            .apply()
    }
}
