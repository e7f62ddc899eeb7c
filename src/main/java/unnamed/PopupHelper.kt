/*
 * Returns a fresh XPopup builder, bound to activity, on each call.
 */
package unnamed

import android.app.Activity
import com.lxj.xpopup.XPopup

object PopupHelper {
    @JvmStatic
    fun builder(activity: Activity): XPopup.Builder = XPopup.Builder(activity)
}
