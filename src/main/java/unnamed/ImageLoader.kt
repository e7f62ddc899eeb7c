/*
 * Only the asset scheme is handled: the prefix is stripped, the rest is opened from the app's
 * assets, and use closes the stream. A missing asset throws.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView

object ImageLoader {
    private const val ASSET = "asset://"

    /** Shows an "asset://path" image; any other address keeps the placeholder. */
    @JvmStatic
    fun load(ctx: Context, url: String?, iv: ImageView) {
        if (url == null || !url.startsWith(ASSET)) return
        ctx.assets.open(url.removePrefix(ASSET)).use { iv.setImageBitmap(BitmapFactory.decodeStream(it)) }
    }
}
