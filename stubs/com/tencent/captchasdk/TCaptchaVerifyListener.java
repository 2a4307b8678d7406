/*
 * Stand-in for Tencent's captcha SDK (not served on Maven Central): the answer of a captcha dialog.
 */
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {
    void onVerifyCallback(JSONObject json);
}
