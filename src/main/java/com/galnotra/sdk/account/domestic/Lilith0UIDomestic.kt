/*
 * A singleton facade for domestic account operations that forwards each call to one implementation
 * instance held in its private fields. Most methods pass their arguments straight through and
 * return the implementation's Task. loginOrRegister is the exception: it picks the implementation
 * from the runtime type of params. initWeibo asks the authorization implementation for the Weibo
 * login strategy and gives it a holder task with no callback.
 */
package com.galnotra.sdk.account.domestic

import android.app.Activity
import com.galnotra.sdk.account.base.impl.AuthorizationImpl
import com.galnotra.sdk.account.domestic.impl.AutoLoginImpl
import com.galnotra.sdk.account.domestic.impl.BindImpl
import com.galnotra.sdk.account.domestic.impl.CancelAccountImpl
import com.galnotra.sdk.account.domestic.impl.LoginImpl
import com.galnotra.sdk.account.domestic.impl.MnoLoginImpl
import com.galnotra.sdk.account.domestic.impl.ResetLoginImpl
import com.galnotra.sdk.account.domestic.impl.SendCodeImpl
import com.galnotra.sdk.account.domestic.impl.ThirdPartyLoginImpl
import com.galnotra.sdk.account.domestic.params.DomesticAutoLoginParams
import com.galnotra.sdk.account.domestic.params.DomesticThirdPartyParams
import com.galnotra.sdk.account.domestic.params.OneKeyLoginParams
import com.galnotra.sdk.account.domestic.params.PhoneParams
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.core.async.EmptyTask
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.ValueHolderTask

object Lilith0UIDomestic {

    /**
     * The ValueHolderTask is built with a null callback, and the return value of getLoginStrategy
     * is not kept, so nothing is handed back to the caller of initWeibo.
     */
    fun initWeibo(activity: Activity?) {
        authorizationImpl.getLoginStrategy(activity, LoginType.TYPE_WEIBO_LOGIN, ValueHolderTask(null))
    }

    /**
     * Each implementation is created once, when the object is first initialised, and is then
     * shared by every caller of this facade.
     */
    private val autoLoginImpl = AutoLoginImpl()
    private val bindImpl = BindImpl()
    private val cancelAccountImpl = CancelAccountImpl()
    private val loginImpl = LoginImpl()
    private val resetLoginImpl = ResetLoginImpl()
    private val sendCodeImpl = SendCodeImpl()
    private val mnoLoginImpl = MnoLoginImpl()
    private val thirdPartyLoginImpl = ThirdPartyLoginImpl()
    private val authorizationImpl = AuthorizationImpl()

    fun cancelAccount(
        name: String?,
        id: String?,
        callback: ResultCallback<Unit, Unit>?
    ) : Task {
        return cancelAccountImpl.cancelAccount(name, id, callback)
    }

    fun sendPhoneCode(
        phoneNum: String?,
        callback: ResultCallback<Unit, Unit>?
    ) : Task {
        return sendCodeImpl.sendPhoneCode(phoneNum, callback)
    }

    fun bind(
        activity: Activity?,
        params: IAccountParams?,
        callback: ResultCallback<Unit, Unit>?
    ) : Task {
        return bindImpl.bind(activity, params, callback)
    }

    fun loginOrRegister(
        activity: Activity?,
        params: IAccountParams?,
        callback: ResultCallback<User, ExtraInfo>?
    ) : Task {
        // The types are tested from top to bottom. For example, a PhoneParams goes to loginImpl.
        // Params that match no branch, including null, get EmptyTask, and the callback is not
        // invoked here.
        return when (params) {
            is DomesticAutoLoginParams -> autoLoginImpl.loginOrRegister(activity, params, callback)
            is PhoneParams -> loginImpl.loginOrRegister(activity, params, callback)
            is DomesticThirdPartyParams -> thirdPartyLoginImpl.loginOrRegister(activity, params, callback)
            is OneKeyLoginParams -> mnoLoginImpl.loginOrRegister(activity, params, callback)
            else -> EmptyTask
        }
    }

    fun resetLogin(
        activity: Activity?,
        params: IAccountParams?,
        callback: ResultCallback<User, ExtraInfo>?
    ) : Task {
        // Params of any type, including null, are passed on unchanged, so any type check is left
        // to ResetLoginImpl.
        return resetLoginImpl.resetLogin(activity, params, callback)
    }
}
