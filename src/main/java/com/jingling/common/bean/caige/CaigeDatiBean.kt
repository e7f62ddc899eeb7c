package com.jingling.common.bean.caige

/** Quiz questions from getCaigeHllkkcgDati: the level reached ([gj_id], [level]) and its questions. */
class CaigeDatiBean(var gj_id: String = "", var level: Int = 0, var list: List<CaigeQuestion> = emptyList())

/** One question: [answer] is the index of the right option. */
class CaigeQuestion(var id: Long = 0, var title: String = "", var options: List<String> = emptyList(), var answer: Int = 0)
