/*
 * Replaces only the top padding, keeping the left, right and bottom values.
 */
package unnamed

import android.view.View

object ViewPaddingUtil {
    @JvmStatic
    fun setPaddingTop(view: View, px: Int) = view.setPadding(view.paddingLeft, px, view.paddingRight, view.paddingBottom)
}
