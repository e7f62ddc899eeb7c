/*
 * Builds one message from the channel name, the nick and, when positive, the amount, and shows it
 * in a common dialog. Whichever way the dialog closes, the caller's onDismiss runs.
 */
package com.brivalio.v.show.ui.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.brivalio.v.show.R
import com.jingling.common.dialog.CommonDialog

/** Tells that a withdraw was paid to [nick]'s account; closing it calls onDismiss. */
object WithdrawSuccessDialog {
    /** type 4 = the Alipay RTA reward, other types WeChat; money in yuan, shown when above 0. */
    @JvmStatic
    fun show(act: Activity, nick: String, type: Int, money: Int, onDismiss: () -> Unit) {
        val view = LayoutInflater.from(act).inflate(R.layout.dialog_withdraw_success, null)
        val dialog = CommonDialog(act, false)
        // Example: type 4 picks the Alipay channel string, and 1 or any other value picks the
        // WeChat string.
        val channel = act.getString(if (type == 4) R.string.home_channel_alipay else R.string.home_channel_wechat)
        view.findViewById<TextView>(R.id.tvWithdrawSuccessContent).text =
            act.getString(R.string.home_withdraw_success_to, channel, nick) +
                if (money > 0) act.getString(R.string.home_withdraw_money, money) else ""
        view.findViewById<View>(R.id.tvWithdrawSuccessOk).setOnClickListener { dialog.dismiss() }
        // Hooked to the dialog's dismissal rather than to the OK button, so onDismiss runs however
        // the dialog closes.
        dialog.setOnDismissListener { onDismiss() }
        dialog.setDialogView(view)
        dialog.show()
    }
}
