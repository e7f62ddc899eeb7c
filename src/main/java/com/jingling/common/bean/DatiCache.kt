package com.jingling.common.bean

import com.jingling.common.bean.caige.CaigeQuestion

/** A quiz question the screen has shown, kept by ToolQuizViewModel with the answer last picked (-1: none). */
class DatiCache(var question: CaigeQuestion? = null, var lastAnswer: Int = -1)
