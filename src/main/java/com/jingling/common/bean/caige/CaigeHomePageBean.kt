package com.jingling.common.bean.caige

/** Quiz home: red packets left to claim today, answers before a reward shows, seconds of ad per claim. */
class CaigeHomePageBean(var cg_fb_num: Int = 0, var skip_doublereward_num: Int = 0, var fb_jl_time: Int = 0)
