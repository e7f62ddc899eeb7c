/*
 * Short and long toasts on the application context, so no activity is needed; call them from a
 * thread that has a Looper.
 */
package unnamed

import android.widget.Toast
import com.jingling.common.app.BaseApplication

/** Toasts on the application context. */
object ToastUtil {
    @JvmStatic
    fun showToast(msg: String?) = Toast.makeText(BaseApplication.instance, msg, Toast.LENGTH_SHORT).show()

    @JvmStatic
    fun showLongToast(msg: String?) = Toast.makeText(BaseApplication.instance, msg, Toast.LENGTH_LONG).show()
}
