/*
 * Forwards the host SDK's analytics calls to the TikTok Business SDK. onCreate must run first: it
 * initializes the TikTok SDK and starts tracking, but only when a TikTok app id and a context are
 * configured. report maps the host event name through a configured table. A mapped value that
 * names a predefined TikTok EventName is sent directly. Any other value picks a builder through
 * TiktokEventFunc, and the JSON in event_value5 supplies its properties via wrapParams. Revenue is
 * sent as a purchase event and registration as the predefined registration event, and exceptions
 * are logged.
 */
package com.galnotra.sdk.base.report.tiktok

import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.report.BaseReporter
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.runOnUiThread
import com.tiktok.TikTokBusinessSdk
import com.tiktok.appevents.base.EventName
import com.tiktok.appevents.base.TTBaseEvent
import com.tiktok.appevents.contents.TTAddToCartEvent
import com.tiktok.appevents.contents.TTAddToWishlistEvent
import com.tiktok.appevents.contents.TTCheckoutEvent
import com.tiktok.appevents.contents.TTContentsEventConstants
import com.tiktok.appevents.contents.TTPurchaseEvent
import com.tiktok.appevents.contents.TTViewContentEvent
import org.json.JSONObject

class TikTokReporter : BaseReporter() {

    companion object {
        private const val TAG = "TikTokReporter"
    }


    override fun onCreate() {
        val ttAppId = SDKConfig.configParams.tiktokAdsAppId
        LLog.d(TAG, "onCreate context = ${SDKConfig.context}, ttAppId = $ttAppId")
        // Without a TikTok app id or a context, nothing is initialized and the reporter stays
        // silent.
        if (ttAppId.isNullOrBlank()) {
            return
        }
        if (SDKConfig.context == null) {
            return
        }
        // Setup runs on the UI thread; the package name becomes the app id and the configured
        // TikTok id becomes the TT app id.
        runOnUiThread {
            val ttConfig = TikTokBusinessSdk.TTConfig(SDKConfig.context)
                .setAppId(SDKConfig.context!!.packageName)
                .setTTAppId(ttAppId)
            // Debug mode and DEBUG logging are enabled only when the host SDK runs in debug.
            if (SDKConfig.isDebug) {
                ttConfig.openDebugMode()
                ttConfig.setLogLevel(TikTokBusinessSdk.LogLevel.DEBUG)
            }
            TikTokBusinessSdk.initializeSdk(ttConfig)
            TikTokBusinessSdk.startTrack()
            LLog.d(TAG, "=====Init Finish=====")
        }
    }

    override fun report(eventName: String, token: String, parameters: Map<String, String>?) {
        LLog.d(TAG, "eventName = $eventName, parameters = $parameters")
        val map = SDKConfig.configParams.tiktokReportMap
        try {
            // An unmapped host name gives null, which fails the predefined lookup and ends in the
            // custom-event branch under the host name.
            val tiktokType = map[eventName]
            //预定义类型
            val tiktokEventName = getTiktokEventName(tiktokType)
            val tiktokTrackEvent: TTBaseEvent?
            if (tiktokEventName != null) {
                TikTokBusinessSdk.trackTTEvent(tiktokEventName)

                //添加等级检测上报
                if ("role_levelup" == eventName) {
                    val ttBaseEvent = TTBaseEvent.newBuilder("DetailedLevel")
                    parameters?.let {
                        ttBaseEvent.addProperty("value", parameters["event_value1"])
                    }
                    TikTokBusinessSdk.trackTTEvent(ttBaseEvent.build())
                }
                return
            }
            //函数示例类型
            val func = TiktokEventFunc.fromType(tiktokType)
            // A missing or malformed event_value5 becomes an empty object, so the event is sent
            // with no properties.
            val customData = try {
                JSONObject(parameters?.get("event_value5") ?: "{}")
            } catch (e: Exception) {
                JSONObject()
            }
            LLog.d(TAG, "func = $func, custom data is $customData")
            // A null func or an unknown funcName falls to else, which sends a custom event named
            // after the host event.
            tiktokTrackEvent = when (func?.funcName) {
                "TTViewContentEvent" -> {
                    //查看内容
                    wrapParams(TTViewContentEvent.newBuilder(), customData)
                }
                "TTAddToCartEvent" -> {
                    //添加到购物车
                    wrapParams(TTAddToCartEvent.newBuilder(), customData)
                }
                "TTCheckoutEvent" -> {
                    //结账付款
                    wrapParams(TTCheckoutEvent.newBuilder(), customData)
                }
                "TTAddToWishlistEvent" -> {
                    //将商品添加到愿望清单
                    wrapParams(TTAddToWishlistEvent.newBuilder(), customData)
                }
                else -> {
                    //自定义事件
                    wrapParams(TTBaseEvent.newBuilder(eventName), customData)
                }
            }
            TikTokBusinessSdk.trackTTEvent(tiktokTrackEvent)
        } catch (e: Exception) {
            LLog.re(TAG, "report exception", e)
        }
    }

    override fun reportWithRevenue(
        name: String,
        token: String,
        currency: String,
        revenue: Double,
        parameters: Map<String, String>
    ) {
        LLog.d(TAG, "reportWithRevenue currency = $currency, revenue = $revenue")
        try {
            // valueOf needs the exact constant name, such as "USD"; an unknown code throws, is
            // logged, and no purchase is sent.
            val ttCurrency = TTContentsEventConstants.Currency.valueOf(currency)
            val ttBaseEvent = TTPurchaseEvent.newBuilder()
                .setCurrency(ttCurrency)
                .setValue(revenue)
                .build()
            TikTokBusinessSdk.trackTTEvent(ttBaseEvent)
        } catch (e: Exception) {
            LLog.re(TAG, "reportWithRevenue exception", e)
        }
    }

    override fun reportRegister(user: User) {
        LLog.d(TAG, "reportRegister")
        try {
            // Only the registration event name is sent; no field of the user is attached.
            TikTokBusinessSdk.trackTTEvent(EventName.REGISTRATION)
        } catch (e: Exception) {
            LLog.e(TAG, "reportRegister exception", e)
        }
    }

    /**
     * 包装参数字段，只有[tt_]参数才会穿透到tiktok
     */
    private fun wrapParams(builder: TTBaseEvent.Builder, data: JSONObject): TTBaseEvent {
        // Keys match case-insensitively and lose their first tt_ prefix, so
        // {"TT_content_id":"a1","level":3} adds content_id = "a1" and drops level.
        data.keys().forEach { key: String ->
            if (key.startsWith("tt_", true)) {
                builder.addProperty(key.replaceFirst("tt_", "", true), data.get(key))
            }
        }
        return builder.build()
    }

    /**
     * 获取预定义的事件名，避免异常
     */
    private fun getTiktokEventName(eventName: String?): EventName? {
        // Null or empty types skip the enum lookup and its logged exception.
        if (eventName.isNullOrEmpty()) {
            return null
        }
        return try {
            // A name that is not an EventName constant throws, which is logged and turned into
            // null so the caller takes the function path.
            EventName.valueOf(eventName)
        } catch (e: Exception) {
            LLog.e(TAG, "getTiktokEventName exception", e)
            null
        }
    }
}
