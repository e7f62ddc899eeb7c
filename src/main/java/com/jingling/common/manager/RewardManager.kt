/*
 * One Java-static entry point that writes a single debug line under the tag RewardManager and
 * changes no state.
 */
package com.jingling.common.manager

import unnamed.LogUtil

object RewardManager {
    /**
     * Readies the reward ad before a reward dialog opens. The ad stand-ins load when shown, so
     * there is nothing to preload; the call is logged.
     */
    @JvmStatic
    fun prepare() {
        LogUtil.d("RewardManager", "prepare reward ad")
    }
}
