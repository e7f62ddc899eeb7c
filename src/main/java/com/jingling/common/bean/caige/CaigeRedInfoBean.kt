package com.jingling.common.bean.caige

/** A quiz red packet (yuan): issued by getCaigeRedInfo, claimed by getCaiGeFbLqRed, which also gives the new balance. */
class CaigeRedInfoBean(var red_id: String = "", var money: String = "", var balance: String = "")
