package com.galnotra.sdk.account.interfaces.account

import android.app.Activity
import com.galnotra.sdk.core.async.ResultCallback

interface IThirdFriendList {

    /**
     * 查询玩家的 Facebook 好友中玩这款游戏的人；auth 为 true 时，服务器要求重新授权则先向 Facebook 授权再查
     */
    fun queryFBFriends(activity: Activity, auth: Boolean, callback: ResultCallback<List<FBFriendInfo>, String>?)
}
