/*
 * Keeps one app-wide holder of event channels, reached through its static instance.
 */
package com.jingling.common.app

/** App-wide event channels. */
class AppKT {
    /** Outcome codes of the ad flows (see unnamed.AdFlowHelper), read by the drama home. */
    val flowEvents = EventLiveData<Int>()

    companion object {
        // JvmStatic lets Java call AppKT.getInstance() without going through Companion.
        @JvmStatic
        val instance = AppKT()
    }
}
