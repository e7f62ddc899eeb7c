// Stand-in for the ad SDK's show callback: a shown ad posts the request's RewardEvent on EventBus,
// a failure goes to the request's AdCallback.
package unnamed

import com.jingling.common.event.RewardEvent
import org.greenrobot.eventbus.EventBus

class AdShowCallback(private val request: RewardAdRequest) {
    fun onShown(adEcpm: String) {
        EventBus.getDefault().post(RewardEvent(type = request.type, subType = request.subType, eventType = request.subType, adEcpm = adEcpm))
    }

    fun onError(msg: String) {
        request.callback?.onError(msg)
    }
}
