/*
 * list stays null when the answer has no pages; Page fields are all strings.
 */
package com.jingling.common.bean

/** Pages of the new-user welfare dialog, as the backend's getWelfarePages answers them. */
class NewPeopleWelfareBean(var list: List<Page>? = null) {
    class Page(var title: String? = null, var cover_image: String? = null, var money: String? = null)
}
