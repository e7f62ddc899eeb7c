/*
 * Mutable holder filled before a video is shown; all fields default to zero.
 */
package com.jingling.common.bean

/** What a rewarded video is shown for: ad position, reward type and event type. */
class RewardVideoParam {
    var position = 0
    var type = 0
    var eventType = 0
}
