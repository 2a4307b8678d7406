/*
 * Stand-in for the captcha SDK's Heimdallr parameters: the captcha page and its result codes.
 */
package com.tencent.captchasdk.param;

public class HeimdallrCaptchaParams {
    public static final int CAPTCHA_MANUTEST_BACK = 10990104;
    public static final int CAPTCHA_MANUTEST_ERR_NETWORK = 10990105;
    public static final int CAPTCHA_FALLBACK_ERR_CODE = 10990109;

    public final String url;

    public HeimdallrCaptchaParams(String url) {
        this.url = url;
    }
}
