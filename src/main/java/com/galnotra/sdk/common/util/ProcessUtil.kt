/*
 * Ends the game: leaves a valid cloud-game session, closes the activity's task, then kills the
 * process after a short delay.
 */
package com.galnotra.sdk.common.util

import android.app.Activity
import com.galnotra.sdk.base.douyin.DouYinManager
import com.galnotra.sdk.base.manager.ThreadManager
import kotlin.system.exitProcess

object ProcessUtil {
    /**
     * 退出游戏，会将对应Activity清除掉
     */
    @JvmStatic
    @JvmOverloads
    fun exit(activity: Activity? = null, delayMills: Long = 100) {
        if (DouYinManager.douYinCloudGameIsValid()) {
            DouYinManager.exitCloudGame()
        }
        activity?.apply {
            setResult(Activity.RESULT_CANCELED)
        }
        activity?.finishAffinity()
        // The delay, 100 ms by default, gives finishAffinity time to act before exitProcess(0).
        ThreadManager.getUIHandler().postDelayed({
            exitProcess(0)
        }, delayMills)
    }
}
