/*
 * Pays a server-made order through the WeChat SDK in two steps joined by the static sPaying. doPay
 * builds a PayReq from the server's params, records this strategy and sends the request. The
 * static onPayResp later takes and clears that record and reports through the inherited
 * onPaySuccess or onPayFail with mPayInfo. A second doPay before the answer replaces the record,
 * so only the latest pay gets an answer.
 */
package com.galnotra.sdk.base.strategy.pay.wechat;

import android.app.Activity;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.domestic.strategy.pay.BaseDomesticPayStrategy;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays the server's order through WeChat. WeChat answers the game's WXPayEntryActivity, which
 * hands the answer to {@link #onPayResp}.
 */
public class WechatPayStrategy extends BaseDomesticPayStrategy {
    private static final String TAG = "WechatPayStrategy";

    // the pay codes of ErrorConstants (ERR_PAY_THIRD_PARTY_*)
    private static final int ERR_PAY_USER_CANCELED = -40;
    private static final int ERR_PAY_FAILED = -41;
    private static final int ERR_PAY_NOT_INSTALLED_OR_SUPPORTED = -45;

    /**
     * This is static because the answer arrives through a static call that has no handle to the
     * strategy, and it is read and written only under the class lock.
     */
    private static WechatPayStrategy sPaying;

    private Map<String, String> mPayInfo;

    public WechatPayStrategy(Activity activity, PayType payType, PayListener payListener) {
        super(activity, payType, payListener);
    }

    @Override
    protected void doPay(Map<String, String> params, Map<String, String> initParams, Map<String, String> convertedParams) {
        mPayInfo = new HashMap<>(convertedParams);
        mPayInfo.put("order_id", params.get("order_id"));
        String appId = SDKConfig.INSTANCE.getConfigParams().getWechatAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appId, true);
        api.registerApp(appId);
        // With WeChat absent, the pay fails at once before sPaying is set, so no answer is
        // awaited.
        if (!api.isWXAppInstalled()) {
            onPayFail(ERR_PAY_NOT_INSTALLED_OR_SUPPORTED, mPayInfo);
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = params.get("partner_id");
        req.prepayId = params.get("prepay_id");
        req.nonceStr = params.get("nonce_str");
        req.timeStamp = params.get("timestamp");
        req.packageValue = params.get("package");
        req.sign = params.get("sign");
        // This is set before sendReq, so an onPayResp that runs after the request goes out finds
        // this strategy.
        synchronized (WechatPayStrategy.class) {
            sPaying = this;
        }
        // When sendReq returns false, sPaying is cleared first, so a later onPayResp cannot report
        // on this pay a second time.
        if (!api.sendReq(req)) {
            synchronized (WechatPayStrategy.class) {
                sPaying = null;
            }
            onPayFail(ERR_PAY_FAILED, mPayInfo);
        }
    }

    /**
     * WeChat's answer on the pay in progress, from the game's WXPayEntryActivity.
     */
    public static void onPayResp(BaseResp resp) {
        WechatPayStrategy strategy;
        // Taking and clearing the record under one lock means each pending pay is answered at most
        // once, even if two answers arrive.
        synchronized (WechatPayStrategy.class) {
            strategy = sPaying;
            sPaying = null;
        }
        // A null resp still clears sPaying, so that pay then reports neither success nor failure.
        if (strategy == null || resp == null) {
            return;
        }
        LLog.d(TAG, "wechat pay answered " + resp.errCode);
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            strategy.onPaySuccess(strategy.mPayInfo);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            strategy.onPayFail(ERR_PAY_USER_CANCELED, strategy.mPayInfo);
        } else {
            strategy.onPayFail(ERR_PAY_FAILED, strategy.mPayInfo);
        }
    }
}
