/*
 * Inflates the reward layout into a common dialog and wires its two buttons. Withdraw asks the
 * backend to pay, and only on success closes the dialog and passes the returned nick to the
 * caller. Close dismisses the dialog and calls onClose.
 */
package com.brivalio.v.show.ui.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.brivalio.v.show.R
import com.jingling.common.dialog.CommonDialog
import unnamed.RequestHelper
import unnamed.ResultCallBack
import unnamed.ToastUtil

/** Tells an Alipay RTA target user of the reward; withdrawing pays it through the backend (rtaWithdraw). */
object TargetWithdrawDialog {
    @JvmStatic
    fun show(act: Activity, onWithdraw: (nick: String) -> Unit, onClose: () -> Unit) {
        val view = LayoutInflater.from(act).inflate(R.layout.dialog_target_withdraw, null)
        val dialog = CommonDialog(act, false)
        view.findViewById<View>(R.id.tvTargetWithdraw).setOnClickListener {
            // On failure the dialog stays open and the error is toasted, so the user can tap
            // again. A null answer passes an empty nick.
            RequestHelper.getRequest(act).rtaWithdraw(ResultCallBack({
                dialog.dismiss()
                onWithdraw(it?.nick ?: "")
            }, { ToastUtil.showToast(it.getErrorMsg()) }))
        }
        view.findViewById<View>(R.id.ivTargetClose).setOnClickListener {
            dialog.dismiss()
            onClose()
        }
        dialog.setDialogView(view)
        dialog.show()
    }
}
