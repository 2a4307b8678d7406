/*
 * Stand-in for the captcha SDK's Heimdallr dialog, which loads the server's captcha page: while
 * shown, the player may solve it (solve: errorCode 0 with a captcha id) or back out (back:
 * CAPTCHA_MANUTEST_BACK).
 */
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;

import com.tencent.captchasdk.param.HeimdallrCaptchaParams;

import org.json.JSONObject;

import java.util.UUID;

public class CaptchaDialog extends Dialog {
    public interface VerifyCallback {
        void onVerifyCallback(JSONObject json);
    }

    private final VerifyCallback callback;

    public CaptchaDialog(Context context, HeimdallrCaptchaParams params, VerifyCallback callback) {
        super(context);
        this.callback = callback;
    }

    public void solve() {
        dismiss();
        try {
            callback.onVerifyCallback(new JSONObject().put("errorCode", 0).put("captcha_id", UUID.randomUUID().toString()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void back() {
        dismiss();
        try {
            callback.onVerifyCallback(new JSONObject().put("errorCode", HeimdallrCaptchaParams.CAPTCHA_MANUTEST_BACK));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
