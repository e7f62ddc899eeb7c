/*
 * Runs two withdraw checks, and in each the backend must confirm a client-side result before a
 * listener hears success. verifyPhone takes the one-tap tokens from the QuickLogin singleton and
 * sends both to verifyPhoneNumber. verifyCaptcha builds a captcha configuration, starts it on the
 * Captcha singleton, and sends the captcha's validate string with the captcha id to verifyCaptcha
 * on the backend. Any SDK error or failed request ends in the listener's onFail.
 */
package com.brivalio.v.auth.yidun

import android.app.Activity
import android.content.Context
import com.jingling.common.app.BaseApplication
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import com.netease.nis.quicklogin.QuickLogin
import unnamed.RequestHelper
import unnamed.ResultCallBack

/** Withdraw verifications: one-tap phone check and captcha, each confirmed by the backend. */
object JlAuth {
    @JvmStatic
    fun getInstance() = this

    fun verifyPhone(act: Activity, listener: PhoneAuthListener) {
        QuickLogin.getInstance().onePass(act, object : QuickLogin.TokenListener {
            override fun onGetTokenSuccess(token: String, accessToken: String) {
                // Both tokens go to the backend, and only its success callback reports success, so
                // getting a token alone never passes the check.
                RequestHelper.getRequest(this).verifyPhoneNumber(token, accessToken,
                    ResultCallBack({ listener.onSuccess() }, { listener.onFail() }))
            }

            // A token error fails at once, with no backend request.
            override fun onGetTokenError(msg: String) = listener.onFail()
        })
    }

    /** [verifyMode] "MODE_CAPTCHA" shows the puzzle, anything else the no-sense mode. */
    fun verifyCaptcha(ctx: Context, verifyMode: String, captchaId: String, callback: CaptchaCallback) {
        // The mode string is compared exactly and is case-sensitive, so "mode_captcha" also falls
        // to the no-sense mode.
        val config = CaptchaConfiguration.Builder()
            .captchaId(captchaId)
            .size("small")
            .mode(if (verifyMode == "MODE_CAPTCHA") CaptchaConfiguration.ModeType.MODE_CAPTCHA
                  else CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE)
            .listener(object : CaptchaListener {
                override fun onReady() {}
                override fun onValidate(result: String, validate: String, msg: String) {
                    // An empty validate string fails at once, with no backend request.
                    if (validate.isEmpty()) return callback.onFail()
                    // Success needs a completed request and a result flag of exactly true; a null
                    // response or a false result counts as failure.
                    RequestHelper.getRequest(this).verifyCaptcha(validate, captchaId, ResultCallBack(
                        { if (it?.result == true) callback.onSuccess() else callback.onFail() },
                        { callback.onFail() }))
                }

                // Captcha SDK errors go straight to onFail, whatever the code.
                override fun onError(code: Int, msg: String) = callback.onFail()
                // Closing reports nothing, so after a close the callback hears neither outcome.
                override fun onClose(closeType: Captcha.CloseType) {}
            })
            .timeout(10000)
            .debug(BaseApplication.instance.isDebug())
            .build(ctx)
        // The configuration is fully built first; init hands it to the shared Captcha instance,
        // and validate then starts the check.
        Captcha.getInstance().init(config).validate()
    }
}
