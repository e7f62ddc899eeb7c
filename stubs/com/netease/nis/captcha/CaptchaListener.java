// Stands in for NetEase YiDun's captcha SDK (com.netease.nis.captcha): the listener the app gets answers on.
package com.netease.nis.captcha;

public interface CaptchaListener {
    void onReady();

    /** result "true"/"false", validate = the token the app's backend checks. */
    void onValidate(String result, String validate, String msg);

    void onError(int code, String msg);

    void onClose(Captcha.CloseType closeType);
}
