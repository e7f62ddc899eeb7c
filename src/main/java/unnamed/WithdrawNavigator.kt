/*
 * Starts the login helper's login, then passes any auth code already held app-wide on to the
 * shared bind result.
 */
package unnamed

import android.app.Activity
import com.jingling.common.app.appViewModel
import com.jingling.common.app.shareViewModel

/**
 * The payout page's account step: WeChat authorises the user, and the code goes back to the withdraw
 * page of [pageType] as "<code>-<type>" (shareViewModel().bindResult), which binds it.
 */
object WithdrawNavigator {
    @JvmStatic
    fun getInstance() = this

    fun openWithdrawPage(activity: Activity?, pageType: Int) {
        WechatLoginHelper.getInstance().login(activity)
        // For code abc and pageType 2 the value set is abc-2; when no code is held, nothing is
        // set.
        appViewModel.getWechatAuthCode().value?.let { shareViewModel().bindResult.value = "$it-$pageType" }
    }
}
