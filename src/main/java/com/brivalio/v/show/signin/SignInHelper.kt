/*
 * Builds and shows the seven-day sign-in dialog from a NewerSevenSignInBean and reports back
 * through an Int callback. One shared instance keeps at most one dialog: show dismisses any
 * previous one, and register ties its removal to a fragment's destruction. Signing in goes through
 * the backend. A successful request triggers the dismiss that follows it, while a failure leaves
 * the dialog open.
 */
package com.brivalio.v.show.signin

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.brivalio.v.show.R
import com.jingling.common.bean.NewerSevenSignInBean
import com.jingling.common.dialog.CommonDialog
import unnamed.RequestHelper
import unnamed.ResultCallBack
import unnamed.ToastUtil

/**
 * The seven-day sign-in dialog. Its callback hears 1 when today is signed in through the backend,
 * and 3 when the dialog closes (after a sign-in too).
 */
class SignInHelper private constructor() {
    /**
     * Tracks the open dialog so that show and register can close it; the dialog's own dismiss
     * listener clears it.
     */
    private var dialog: CommonDialog? = null

    /** The dialog goes away with the fragment. */
    fun register(fragment: Fragment) {
        // Each call adds another observer to the fragment's lifecycle.
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            // Closed without the callback: the page is gone.
            if (event == Lifecycle.Event.ON_DESTROY) dialog?.apply { setOnDismissListener(null); dismiss() }
        })
    }

    fun show(activity: Activity, fragment: Fragment, bean: NewerSevenSignInBean, cancelable: Boolean, cb: (Int) -> Unit) {
        // The old dialog's dismiss listener still runs, so its callback also hears 3.
        dialog?.dismiss()
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_sign_in_home, null)
        val dlg = CommonDialog(activity, cancelable)
        dialog = dlg
        view.findViewById<TextView>(R.id.tvSignTotal).text =
            activity.getString(R.string.home_sign_total, bean.total_money ?: "0")
        val days = view.findViewById<LinearLayout>(R.id.llSignDays)
        // A null list shows no days, and a null money shows 0; each day gets a freshly inflated
        // cell.
        bean.list.orEmpty().forEach { day ->
            val cell = LayoutInflater.from(activity).inflate(R.layout.item_sign_day, days, false) as TextView
            cell.text = activity.getString(R.string.home_sign_day, day.day, day.money ?: "0")
            cell.isSelected = day.signed
            days.addView(cell)
        }
        val signBtn = view.findViewById<TextView>(R.id.tvSignIn)
        // If today is already signed, the button is disabled and shows the signed text, so no
        // request can be sent.
        signBtn.isEnabled = !bean.signed_today
        signBtn.setText(if (bean.signed_today) R.string.home_signed_today else R.string.home_sign_now)
        signBtn.setOnClickListener {
            // A failure only shows the error message and keeps the dialog open, so the user can
            // try again.
            RequestHelper.getRequest(fragment).signIn(ResultCallBack({
                ToastUtil.showToast(activity.getString(R.string.home_sign_success))
                // The callback runs before dismiss, so callers hear 1 first and then 3.
                cb(1)
                dlg.dismiss()
            }, { ToastUtil.showToast(it.getErrorMsg()) }))
        }
        view.findViewById<View>(R.id.ivSignClose).setOnClickListener { dlg.dismiss() }
        dlg.setOnDismissListener {
            // The identity check means a late dismiss of a replaced dialog leaves the newer
            // dialog's reference in place.
            if (dialog === dlg) dialog = null
            cb(3)
        }
        dlg.setDialogView(view)
        dlg.show()
    }

    companion object {
        /**
         * The instance is created lazily and shared, so every caller of get() uses the same dialog
         * slot.
         */
        private val instance by lazy { SignInHelper() }

        @JvmStatic
        fun get() = instance
    }
}
