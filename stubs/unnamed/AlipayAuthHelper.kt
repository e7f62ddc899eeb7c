// Stands in for the Alipay auth SDK wrapper: given the backend's auth info, the user agrees and
// Alipay answers success (resultStatus 9000, resultCode 200) with an auth code for the backend.
package unnamed

import android.app.Activity
import com.jingling.common.app.AlipayAuthResult
import com.jingling.common.app.appViewModel
import java.util.UUID

object AlipayAuthHelper {
    @JvmStatic
    fun getInstance() = this

    fun auth(authInfo: String, activity: Activity?) {
        appViewModel.getAlipayAuthResult().value = AlipayAuthResult("ali-" + UUID.randomUUID(), "200", "9000")
    }
}
