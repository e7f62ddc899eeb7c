/*
 * hongbao_gold starts as "0", never null, when the answer omits it.
 */
package com.jingling.common.bean

/** A new user's red packet (getNewUserRedPacket): gold as an integer string. */
class NewUserRedBean {
    var hongbao_gold: String = "0"
}
