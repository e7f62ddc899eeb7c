/*
 * Java-callable read of appState.tabSelected; it keeps no state of its own.
 */
package com.jingling.common.helper

import com.jingling.common.app.appState

object TabHelper {
    /** The tab MainActivity shows; the home until one is selected. */
    @JvmStatic
    fun current(): Int = appState.tabSelected.value ?: PageHelper.homePage()
}
