package com.jingling.common.bean

/** Result of opening a gold or red paper reward, as GetRedPaperResultDialog shows it. */
class NewGetRedPaperModel {
    /** [str] is the HTML title; [gold] an integer string; [red], [userGold], [userRed] amounts. */
    class Result(
        var str: String? = null,
        var gold: String? = null,
        var red: String? = null,
        var userGold: String? = null,
        var userRed: String? = null
    )
}
