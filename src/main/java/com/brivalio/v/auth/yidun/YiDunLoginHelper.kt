/*
 * Drives the one-tap phone login through the QuickLogin singleton: prefetchNumber readies the
 * number and startLogin gets the login tokens. Tokens are not sent from here; they are stored in
 * appViewModel's YiDun auth result for whatever watches it. Failures only show toasts, and neither
 * method returns anything to its caller.
 */
package com.brivalio.v.auth.yidun

import android.app.Activity
import com.jingling.common.app.YiDunAuthResult
import com.jingling.common.app.appViewModel
import com.netease.nis.quicklogin.QuickLogin
import unnamed.ToastUtil

/** One-tap phone login: prefetches the SIM's number, and hands the login's tokens to appViewModel. */
object YiDunLoginHelper {
    @JvmStatic
    fun getInstance() = this

    /** Readies the one-tap login; [showTip] toasts when the number cannot be read. */
    fun prefetchNumber(act: Activity, showTip: Boolean) {
        QuickLogin.getInstance().prefetchMobileNumber(act, object : QuickLogin.PreMobileListener {
            // The masked number is ignored, and nothing is stored on success.
            override fun onGetMobileNumberSuccess(maskedNumber: String) {}
            override fun onGetMobileNumberError(msg: String) {
                if (showTip) ToastUtil.showToast(msg)
            }
        })
    }

    /** The tokens go to appViewModel's YiDun auth result, whose observer has the backend check them. */
    fun startLogin(act: Activity) {
        QuickLogin.getInstance().onePass(act, object : QuickLogin.TokenListener {
            override fun onGetTokenSuccess(token: String, accessToken: String) {
                // Each success stores a fresh YiDunAuthResult holding both tokens, and it replaces
                // the previous value.
                appViewModel.getYiDunAuthResult().value = YiDunAuthResult(token, accessToken)
            }

            // A token error shows a fixed toast: the SDK message is dropped and appViewModel is
            // left unchanged.
            override fun onGetTokenError(msg: String) = ToastUtil.showToast("验证失败")
        })
    }
}
