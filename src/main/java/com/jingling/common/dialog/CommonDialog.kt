/*
 * The constructor drops the title bar and sets cancelability. setDialogView then sets the content
 * and clears the window background, so only the view itself is drawn.
 */
package com.jingling.common.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window

/** A plain dialog showing a custom view on a transparent window. */
class CommonDialog(activity: Activity, cancelable: Boolean) : Dialog(activity) {

    init {
        // Window features must be requested before any content is set, so this runs in init.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(cancelable)
    }

    fun setDialogView(view: View) {
        setContentView(view)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A view inflated without a parent has lost its layout_width: the layout's minWidth sizes the window.
        if (view.minimumWidth > 0) window?.setLayout(view.minimumWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
