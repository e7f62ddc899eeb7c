/*
 * Plain Int constants; const values are inlined into each caller at compile time.
 */
package com.jingling.common.event

/** What a watched ad was for. */
object RewardEventType {
    const val REWARD_VIDEO = 1
    const val INTERSTITIAL = 2
    const val WITHDRAW = 3
}
