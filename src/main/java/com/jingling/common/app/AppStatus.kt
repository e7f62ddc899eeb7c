/*
 * A one-value enum whose mutable flag is shared app-wide through its single constant.
 */
package com.jingling.common.app

/** App-wide page states. */
enum class AppStatus {
    DRAMA_PAGE;

    /** Set while a splash screen covers the page (this app has none, so it stays false). */
    var splashShow = false

    fun isSplashShow(): Boolean = splashShow
}
