/*
 * Lets a window draw under a see-through status bar and measures that bar, so content can be
 * padded below it.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

object StatusBarUtil {
    /** Draws the page under a transparent status bar. */
    @JvmStatic
    fun transparentStatusBar(activity: Activity?) {
        // A null activity does nothing.
        val window = activity?.window ?: return
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    @JvmStatic
    fun getStatusBarHeight(ctx: Context?): Int {
        val res = ctx?.resources ?: return 0
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the dimen does not exist; the height is then 0, as for a
        // null context.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
