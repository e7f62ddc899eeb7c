package com.jingling.common.bean.caige

/** The small red packet (yuan) at the head of the quiz list, added to the balance once per user. */
class CaigeSmallRedBean(var money: String = "", var balance: String = "")
