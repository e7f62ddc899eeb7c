/*
 * Positions are read in window coordinates and made relative to the host by subtracting the host's
 * own location. The coin therefore starts over the icon and ends centred on the target; with no
 * target, it lands on the icon itself.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/** A copy of the coin icon flies from the icon to the target over 1 s, then is removed. */
object GoldFlyAnim {
    @JvmStatic
    fun start(icon: View, target: View?, activity: Activity, container: View, scale: Float) {
        // The container is the overlay layout, or a view whose parent is.
        val host = container as? ViewGroup ?: container.parent as ViewGroup
        val coin = ImageView(activity)
        coin.setImageDrawable((icon as? ImageView)?.drawable?.constantState?.newDrawable())
        host.addView(coin, ViewGroup.LayoutParams(icon.width, icon.height))
        val origin = locate(host)
        val from = locate(icon)
        val to = locate(target ?: icon)
        coin.x = (from[0] - origin[0]).toFloat()
        coin.y = (from[1] - origin[1]).toFloat()
        coin.scaleX = scale
        coin.scaleY = scale
        // Centring offset: a target 100 wide and an icon 40 wide shift the end point by 30.
        val dx = ((target?.width ?: icon.width) - icon.width) / 2f
        val dy = ((target?.height ?: icon.height) - icon.height) / 2f
        coin.animate().x(to[0] - origin[0] + dx).y(to[1] - origin[1] + dy).setDuration(1000)
            .withEndAction { host.removeView(coin) }.start()
    }

    private fun locate(v: View) = IntArray(2).also { v.getLocationInWindow(it) }
}
