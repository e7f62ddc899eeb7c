package com.jingling.common.bean

/** The banner ad under a dialog: whether to show it, its ad position and extra data. */
class BottomADParam(val show: Boolean, val position: String, val extra: String)
