/*
 * Asks the WeChat app to authorise the player and passes the code it returns to the pre-login
 * listener, along with the app id the request used. Without the WeChat app installed it fails at
 * once. Otherwise the app id is registered, the request is sent, and the response is sorted into
 * success, cancel or denial.
 */
package com.galnotra.sdk.base.strategy.login.wechat;

import android.app.Activity;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.ErrorConstants;
import com.galnotra.sdk.common.constant.LoginType;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat login: WeChat authorizes the player and hands back a code, which the server exchanges
 * for the player's WeChat account.
 */
public class WeChatLoginStrategy extends BaseLoginStrategy {

    public WeChatLoginStrategy(Activity activity, LoginType type, PreLoginListener listener) {
        super(activity, type, listener);
    }

    @Override
    public void startPreLogin() {
        String appId = SDKConfig.INSTANCE.getConfigParams().getWechatAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appId);
        // The install check comes before registerApp, so a missing app is reported without
        // registering.
        if (!api.isWXAppInstalled()) {
            mListener.onFail(ErrorConstants.ERR_LOGIN_THIRD_PARTY_NOT_INSTALLED_OR_SUPPORTED, new HashMap<>(), this);
            return;
        }
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The send time serves as the request's state, which the response must echo back.
        req.state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req, resp -> {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            if (auth.errCode == SendAuth.Resp.ERR_OK && req.state.equals(auth.state)) {
                Map<String, String> info = new HashMap<>();
                info.put("code", auth.code);
                info.put("wx_app_id", appId == null ? "" : appId);
                mListener.onSuccess(0, info, this);
            } else if (auth.errCode == SendAuth.Resp.ERR_USER_CANCEL) {
                mListener.onFail(ErrorConstants.ERR_LOGIN_THIRD_PARTY_USER_CANCELED, new HashMap<>(), this);
            } else {
                // Any other error, and an OK response whose state differs, counts as a denial.
                mListener.onFail(ErrorConstants.ERR_LOGIN_THIRD_PARTY_USER_AUTH_DENIED, new HashMap<>(), this);
            }
        });
    }
}
