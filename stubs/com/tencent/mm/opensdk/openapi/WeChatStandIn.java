/*
 * Stand-in for the WeChat app and its OAuth server, which can't be had here. The app is installed
 * when a WeChat user is signed in on it (signIn); an auth request is answered with a fresh code for
 * that user, or with a cancel when the player declines (setDeclines). The OAuth server side
 * (exchangeCode) turns a code it issued into the user's open id once, as WeChat's
 * sns/oauth2/access_token does for the game's server.
 */
package com.tencent.mm.opensdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WeChatStandIn {
    private static volatile String signedInOpenId;
    private static volatile boolean declines;
    private static final Map<String, String> codes = new ConcurrentHashMap<>();

    private WeChatStandIn() {
    }

    /** A WeChat user signed in on the device's WeChat; null uninstalls it. */
    public static void signIn(String openId) {
        signedInOpenId = openId;
    }

    /** Whether the player declines the next auth requests. */
    public static void setDeclines(boolean decline) {
        declines = decline;
    }

    /** The open id of the user a code was issued to, once; null for a code it did not issue. */
    public static String exchangeCode(String appId, String code) {
        String key = appId + "/" + code;
        return code == null ? null : codes.remove(key);
    }

    static final class Api implements IWXAPI {
        private final String appId;

        Api(String appId) {
            this.appId = appId == null ? "" : appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            return signedInOpenId != null;
        }

        @Override
        public boolean registerApp(String appId) {
            return signedInOpenId != null;
        }

        /**
         * WeChat takes the request where it is signed in; its answer goes to the app's entry
         * activity, which a test plays.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            return signedInOpenId != null && req != null && req.checkArgs();
        }

        @Override
        public boolean sendReq(SendAuth.Req req, IWXAPIEventHandler handler) {
            final String openId = signedInOpenId;
            if (openId == null) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.state = req.state;
            if (declines) {
                resp.errCode = SendAuth.Resp.ERR_USER_CANCEL;
            } else {
                resp.errCode = SendAuth.Resp.ERR_OK;
                resp.code = UUID.randomUUID().toString();
                codes.put(appId + "/" + resp.code, openId);
            }
            new Handler(Looper.getMainLooper()).post(() -> handler.onResp(resp));
            return true;
        }
    }
}
