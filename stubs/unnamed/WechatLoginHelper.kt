// Stands in for the WeChat login SDK wrapper: the user agrees at once and WeChat hands back an
// authorization code, which goes to appViewModel for the app's backend to check and bind.
package unnamed

import android.app.Activity
import com.jingling.common.app.appViewModel
import java.util.UUID

object WechatLoginHelper {
    @JvmStatic
    fun getInstance() = this

    fun login(activity: Activity?) {
        appViewModel.getWechatAuthCode().value = "wx" + UUID.randomUUID().toString().replace("-", "")
    }
}
