/*
 * Each call fills only its own fields and leaves the others at null, false or zero, so a reader
 * must know which call produced the bean.
 */
package com.jingling.common.bean.drama

/**
 * Answer of the drama reward calls: reportReward (getRedId true, red_id, adEcpm), unlockDrama
 * (jiShu, gold, yb) and the circle red packet (red_id, gold, yb).
 */
class DramaRedBean {
    var getRedId: Boolean = false
    var red_id: String? = null
    var adEcpm: String? = null
    var jiShu: MutableSet<Int>? = null
    var unlockCount: Int = 0 // episodes the unlock asked for, set by the dialog
    var gold: String? = null
    var yb: String? = null
}
