/*
 * Shows an exit confirmation that holds only the title, using the custom layout
 * dialog_exit_to_retain. show() builds a separate XPopup confirm dialog instead of showing this
 * view. Confirming calls dismiss() on this view and then confirmCallback.
 */
package com.brivalio.v.show.ui.dialog

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup
import com.brivalio.v.show.R

@SuppressLint("ViewConstructor")
class ExitToRetainDialog(
    context: FragmentActivity,
    private val title: String,
    private val confirmCallback: () -> Unit
) : CenterPopupView(context) {

    /**
     * Returns the confirm popup, not this instance.
     */
    override fun show(): BasePopupView {
        return XPopup.Builder(context)
            .asConfirm(
                title,
                "",
                "",
                "",
                {
                    dismiss()
                    confirmCallback.invoke()
                },
                null,
                false,
                R.layout.dialog_exit_to_retain
            )
            .show()
    }
}
