/*
 * Plain data holder filled from the getHomePage answer. Every field has a default, so a missing
 * key leaves zero, null or an empty set. ji_shu is a mutable set, so episodes can be added to it
 * in place without building a new bean.
 */
package com.jingling.common.bean

/** The drama detail page's home data (getHomePage): balances, circle reward settings, unlock texts and ji_shu. */
class HomePageBean {
    var gold: Double = 0.0
    var gold_dan_wei: String? = null
    var ybgold: Double = 0.0
    var ybgold_dan_wei: String? = null
    var zqj_time: Int = 0            // seconds per circle
    var zqj_num: Int = 0             // circles to fill
    var circles_num: Int = 0         // circles already filled
    var zj_kai_guan: Int = 0         // auto-claim switch, 0 off
    var duanju_mianfei_num: Int = 0  // first episodes that are free
    var lock_num: Int = 0            // episodes one unlock opens
    var lock_num_str: String? = null
    var ling_qu_red: String? = null
    var ji_shu: MutableSet<Int> = mutableSetOf() // unlocked episodes of the drama
}
