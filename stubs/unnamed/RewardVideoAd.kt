// Stand-in for the ad SDK's rewarded video (no ads here): the video counts as watched at once and
// its RewardEvent is posted on EventBus as a watched video's would be.
package unnamed

import android.app.Activity
import com.jingling.common.bean.RewardVideoParam
import com.jingling.common.event.RewardEvent
import org.greenrobot.eventbus.EventBus

object RewardVideoAd {
    const val AD_ECPM = "12.5"

    fun showRewardVideo(activity: Activity, p: RewardVideoParam) {
        EventBus.getDefault().post(RewardEvent(type = p.type, position = p.position, eventType = p.eventType, adEcpm = AD_ECPM))
    }
}
