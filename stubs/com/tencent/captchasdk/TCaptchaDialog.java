/*
 * Stand-in for Tencent's captcha dialog: while shown, the player may solve it (solve: a ticket is
 * issued and handed to the listener) or close it (close: ret -1001, as the SDK reports).
 */
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;

import org.json.JSONObject;

public class TCaptchaDialog extends Dialog {
    private final String appId;
    private final TCaptchaVerifyListener listener;

    public TCaptchaDialog(Context context, String appId, TCaptchaVerifyListener listener, String jsonString) {
        super(context);
        this.appId = appId == null ? "" : appId;
        this.listener = listener;
    }

    public void solve() {
        String[] ticket = TencentCaptchaStandIn.issue(appId);
        dismiss();
        try {
            listener.onVerifyCallback(new JSONObject().put("ret", 0).put("appid", appId)
                    .put("ticket", ticket[0]).put("randstr", ticket[1]));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void close() {
        dismiss();
        try {
            listener.onVerifyCallback(new JSONObject().put("ret", -1001));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
