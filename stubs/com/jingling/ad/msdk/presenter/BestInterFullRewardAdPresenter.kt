// Stand-in for the ad SDK's interstitial/full-screen presenter (no ads here): load() shows the ad
// at once, failing only when the activity is finishing.
package com.jingling.ad.msdk.presenter

import android.app.Activity
import unnamed.AdShowCallback
import unnamed.RewardAdRequest
import unnamed.RewardVideoAd

class BestInterFullRewardAdPresenter private constructor() {
    fun load(activity: Activity, request: RewardAdRequest, callback: AdShowCallback) {
        if (activity.isFinishing) callback.onError("activity finishing") else callback.onShown(RewardVideoAd.AD_ECPM)
    }

    companion object {
        fun create(activity: Activity) = BestInterFullRewardAdPresenter()
    }
}
