/*
 * A centre popup that asks its own view model for the circle reward, shows the amounts, and on a
 * tap of receive sends that reward's id back to the backend. A received answer goes to the
 * caller's success callback and then closes the popup. Both observers are bound in onCreate before
 * getCircleRed starts the request, so the first answer cannot arrive unobserved. However the popup
 * closes, onDismiss ends in the caller's onDismissed.
 */
package com.brivalio.v.show.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView
import com.brivalio.v.show.R
import com.brivalio.v.show.viewmodel.DramaRedViewModel
import unnamed.PopupHelper

/**
 * The circle red packet: shows what the filled circles give (getCircleRed); receive adds it through
 * the backend and hands gold and yuanbao to onReceiveSuccess; every dismissal calls onDismiss.
 */
@SuppressLint("ViewConstructor")
class DramaCircleRedDialog(
    private val activity: Activity,
    private val onReceiveSuccess: (gold: String?, yb: String?) -> Unit,
    private val onDismissed: () -> Unit,
) : BaseCenterPopup(activity) {

    /**
     * Created directly, so each popup instance has its own view model and its answers reach only
     * this popup's observers.
     */
    private val vm = DramaRedViewModel()

    override fun getImplLayoutId(): Int = R.layout.dialog_drama_circle_red

    override fun onCreate() {
        super.onCreate()
        val root = getPopupImplView()
        val amount = root.findViewById<TextView>(R.id.tvCircleRedAmount)
        val receive = root.findViewById<TextView>(R.id.tvCircleRedReceive)
        root.findViewById<TextView>(R.id.tvCircleRedClose).setOnClickListener { dismiss() }
        // Each answer replaces the receive click, so a tap sends the id from the latest answer.
        // Before the first answer, a tap on receive does nothing.
        vm.circleRed.observe(this) { red ->
            amount.text = "+${red?.gold}金币  +${red?.yb}元宝"
            receive.setOnClickListener { vm.receiveCircleRed(red?.red_id ?: "") }
        }
        vm.circleReceived.observe(this) {
            // The request may return after the activity is gone. Then both the callback and
            // dismiss are skipped, and a null answer is ignored the same way.
            if (activity.isDestroyed || it == null) return@observe
            onReceiveSuccess(it.gold, it.yb)
            dismiss()
        }
        vm.getCircleRed()
    }

    /**
     * Runs for every close, whether by the close text, after a successful receive or by the popup
     * itself.
     */
    override fun onDismiss() {
        super.onDismiss()
        onDismissed()
    }

    companion object {
        fun show(activity: Activity, onReceiveSuccess: (gold: String?, yb: String?) -> Unit, onDismiss: () -> Unit) {
            PopupHelper.builder(activity).asCustom(DramaCircleRedDialog(activity, onReceiveSuccess, onDismiss)).show()
        }
    }
}
