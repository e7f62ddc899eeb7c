package com.jingling.common.event

/**
 * Posted on EventBus when an ad was watched. [type] 16000 marks the full-screen/interstitial
 * presenter, whose [subType] is the request's type; [position] is the ad position that was shown.
 */
class RewardEvent @JvmOverloads constructor(
    val type: Int,
    val subType: Int = 0,
    val eventType: Int = 0,
    val position: Int = 0,
    val adEcpm: String = ""
)
