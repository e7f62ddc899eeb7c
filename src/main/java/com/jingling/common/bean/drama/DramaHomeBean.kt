/*
 * Every field is nullable with a null default, so callers can tell a missing key from false or
 * zero. gold arrives as a number, while ybgold arrives as a string.
 */
package com.jingling.common.bean.drama

/** The drama home's data (getDramaHome): balances, sign-in entry and the home flow's switches. */
class DramaHomeBean {
    var gold: Double? = null
    var gold_dan_wei: String? = null
    var ybgold: String? = null
    var ybgold_dan_wei: String? = null
    var sign_icon_switch: Boolean? = null
    var sign_pop_switch: Boolean? = null
    var sign_total_money: String? = null
    var qidong_chaping_switch: Int? = null       // 1 = startup ad flow on
    var frequency_back_drama_play: Int? = null   // returns from the detail page per ad flow
}
