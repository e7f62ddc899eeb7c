// Stands in for NetEase YiDun's captcha SDK (com.netease.nis.captcha): validate() answers as a
// captcha the user solved would; the token it hands back is for the app's backend to check.
package com.netease.nis.captcha;

public class Captcha {
    public enum CloseType { USER_CLOSE, VERIFY_SUCCESS_CLOSE, TIP_CLOSE }

    private static final Captcha INSTANCE = new Captcha();
    private CaptchaConfiguration config;

    public static Captcha getInstance() { return INSTANCE; }

    public Captcha init(CaptchaConfiguration config) {
        this.config = config;
        return this;
    }

    /**
     * Shows no captcha and reports a pass at once, rather than waiting for the user.
     */
    public void validate() {
        CaptchaListener l = config.listener;
        l.onReady();
        l.onValidate("true", "validate:" + config.captchaId + ":" + System.nanoTime(), "");
        l.onClose(CloseType.VERIFY_SUCCESS_CLOSE);
    }
}
