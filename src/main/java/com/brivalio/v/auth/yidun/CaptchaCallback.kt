/*
 * JlAuth.verifyCaptcha reports a captcha's backend verdict here; closing the captcha reports
 * nothing.
 */
package com.brivalio.v.auth.yidun

/** Outcome of a captcha that the backend has checked. */
interface CaptchaCallback {
    fun onSuccess()
    fun onFail()
}
