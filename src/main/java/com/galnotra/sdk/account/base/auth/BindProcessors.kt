/*
 * The bind of each kind of account to the current user (cmd 2): the server checks what the params
 * carry and records the binding, or refuses one that is already bound; the current user then holds
 * the new binding.
 */
package com.galnotra.sdk.account.base.auth

import com.galnotra.sdk.account.abroad.bean.EmailLoginParams
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams
import com.galnotra.sdk.account.base.accountRequest
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.domestic.params.DomesticThirdPartyParams
import com.galnotra.sdk.account.domestic.params.OneKeyLoginParams
import com.galnotra.sdk.account.domestic.params.PhoneParams
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.model.UserInfo
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.core.async.GeneralException

private suspend fun bindOnServer(type: LoginType, attrs: Map<String, String?>) {
    val user = UserManager.getInstance().currentUser ?: throw GeneralException(1002_0013, "no user logged in")
    val request = HashMap(attrs)
    request["type"] = type.loginType.toString()
    if (type.subLoginType >= 0) request["sub_type"] = type.subLoginType.toString()
    val data = accountRequest(2, request)
    user.userInfo.addBoundLoginType(type, mapOf(UserInfo.KEY_BOUND_ID to data.optString("id")))
    data.optString("email").takeIf { it.isNotEmpty() }?.let { user.userInfo.bindEmail = it }
    data.optString("phone").takeIf { it.isNotEmpty() }?.let { user.userInfo.bindPhone = it }
    data.optString("lilith_id").takeIf { it.isNotEmpty() }?.let { user.userInfo.lilithId = it }
    data.optString("lilith_token").takeIf { it.isNotEmpty() }?.let { user.userInfo.lilithToken = it }
    // the bind observers hear the bind as they hear a link, once the user holds it
    Observables.getInternal().notifyCmd(2, true, 0, request, data)
}

val emailAuthProcessor = AuthProcessor<EmailLoginParams> { _, params, _ ->
    bindOnServer(params.type, mapOf("account" to params.account, "code" to params.code, "pass" to params.password))
}

val thirdPartyAuthProcessor = AuthProcessor<IAccountParams> { _, params, _ ->
    when (params) {
        is ThirdAbroadParams -> bindOnServer(params.type, params.authorizationParams.info)
        is DomesticThirdPartyParams -> bindOnServer(params.type, params.authorizationParams.info)
        else -> throw GeneralException(40000011, "params cannot be null, please check")
    }
}

val phoneAuthProcessor = AuthProcessor<PhoneParams> { _, params, _ ->
    bindOnServer(params.type, mapOf("phone" to params.phone, "code" to params.code))
}

val mnoAuthProcessor = AuthProcessor<OneKeyLoginParams> { _, params, _ ->
    bindOnServer(params.type, mapOf("mno_token" to params.token))
}
