/*
 * Gives the app's centre popups one shared helper that puts a banner ad into a given container
 * when the parameter asks for it; each subclass supplies its own layout.
 */
package com.brivalio.v.show.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.jingling.common.bean.BottomADParam
import com.lxj.xpopup.core.CenterPopupView
import unnamed.AdHelper
import unnamed.AdParams

/** Centre popup of the app's dialogs, with the banner ad some of them show at their bottom. */
open class BaseCenterPopup(context: Context) : CenterPopupView(context) {

    /**
     * The popup's context is cast to Activity, so the popup must be built with an Activity. With
     * show false the container is left as it is.
     */
    fun bindBottomAd(container: ViewGroup, param: BottomADParam) {
        if (param.show) AdHelper.showBannerAd(context as Activity, container, AdParams(position = param.position))
    }
}
