// Stand-in for the ad SDK's banner ads (no ads here): a plain banner view in the container.
package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

class AdParams(val position: String)

object AdHelper {
    fun showBannerAd(activity: Activity, container: ViewGroup, params: AdParams) {
        container.addView(TextView(activity).apply {
            text = "广告 · ${params.position}"
            gravity = Gravity.CENTER
            setTextColor(Color.DKGRAY)
            setBackgroundColor(Color.LTGRAY)
        }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (60 * activity.resources.displayMetrics.density).toInt()))
    }
}
