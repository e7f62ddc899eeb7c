package com.brivalio.v.show.plays.dialog

/** One tab of the episode picker: tab [index], [count] episodes, [title] such as "31-60". */
data class EpisodeRange(val index: Int, val count: Int, val title: String)
