/*
 * Both calls fill this bean. list holds one Day each, and its signed flag marks the days already
 * taken.
 */
package com.jingling.common.bean

/** The seven-day sign-in (getSevenSignIn / signIn). */
class NewerSevenSignInBean {
    var today: Int = 1              // the day to sign, 1..7
    var signed_today: Boolean = false
    var total_money: String? = null
    var list: List<Day>? = null

    class Day {
        var day: Int = 0
        var money: String? = null
        var signed: Boolean = false
    }
}
