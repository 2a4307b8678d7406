/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not served on Maven Central:
 * only the members the SDK calls. See WeChatStandIn for what it does.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    /**
     * Hands a request (a pay) to WeChat, which answers the app's entry activity.
     */
    boolean sendReq(BaseReq req);

    /**
     * Asks WeChat; its answer reaches handler on the main thread, as WXEntryActivity would.
     */
    boolean sendReq(SendAuth.Req req, IWXAPIEventHandler handler);
}
