/*
 * Reads the screen size in pixels from a context's display metrics, using the system resources
 * when the context is null, and resolves the popup dim colour.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import androidx.core.content.ContextCompat
import com.brivalio.v.show.R

object ScreenUtil {
    @JvmStatic
    fun getScreenWidth(ctx: Context?) = (ctx?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(ctx: Context?) = (ctx?.resources ?: Resources.getSystem()).displayMetrics.heightPixels

    /** The dim colour shown behind a popup. */
    @JvmStatic
    fun getPopupColor(ctx: Context) = ContextCompat.getColor(ctx, R.color.popup_shadow)
}
