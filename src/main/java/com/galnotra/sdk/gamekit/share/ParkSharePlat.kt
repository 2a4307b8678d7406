/*
 * Maps each share target to its numeric value and the packages of the receiving app; pairs such as
 * QQ and QQ_ZONE share packages and differ only in value.
 */
package com.galnotra.sdk.gamekit.share

/**
 * The platforms a share goes to; value travels as the "action_target" of ActionHandleActivity.
 */
enum class ParkSharePlat(val value: Int, val packageNames: Array<String>) {
    QQ(1, arrayOf("com.tencent.mobileqq")),
    QQ_ZONE(2, arrayOf("com.tencent.mobileqq")),
    WECHAT(3, arrayOf("com.tencent.mm")),
    WECHAT_TIMELINE(4, arrayOf("com.tencent.mm")),
    WEIBO(5, arrayOf("com.sina.weibo")),
    WEIBO_STORE(6, arrayOf("com.sina.weibo")),
    DOUYIN(7, arrayOf("com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.lite", "com.ss.android.ugc.live")),
    DOUYIN_PUBLISH(8, arrayOf("com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.lite", "com.ss.android.ugc.live"));

    companion object {
        /**
         * of scans every entry and returns null for an unmatched value such as 0 or 9.
         */
        @JvmStatic
        fun of(value: Int): ParkSharePlat? = values().firstOrNull { it.value == value }
    }
}
