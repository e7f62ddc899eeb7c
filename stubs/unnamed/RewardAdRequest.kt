// Stand-in for the ad SDK's full-screen ad request: type (16000 = interstitial/full presenter) and
// the subType the reward is for.
package unnamed

import android.app.Activity

class RewardAdRequest(val activity: Activity, val type: Int) {
    var subType = 0
        private set
    var callback: AdCallback? = null
        private set

    fun setParams(subType: Int, a: String, b: String) {
        this.subType = subType
    }

    fun setCallback(cb: AdCallback) {
        callback = cb
    }

    fun build() = this
}
