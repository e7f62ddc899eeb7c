/*
 * Shared by both calls; nick stays null until a withdraw answers it.
 */
package com.jingling.common.bean

/** Whether the user is an Alipay RTA target (getRtaTarget); rtaWithdraw answers the paid nick. */
class RtaTargetBean {
    var is_rta_target: Boolean = false
    var nick: String? = null
}
