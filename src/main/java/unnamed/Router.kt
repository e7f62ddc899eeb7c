/*
 * Looks up a route string in a fixed table and starts that activity from the application context;
 * an unknown route only logs.
 */
package unnamed

import android.content.Intent
import com.jingling.common.app.BaseApplication
import com.jingling.mvvm.ui.MainActivity

/** Opens the screen a route names. */
object Router {
    private val routes = mapOf("/library_mvvm/MainActivity" to MainActivity::class.java)

    @JvmStatic
    fun navigate(route: String) {
        val screen = routes[route]
        if (screen == null) {
            LogUtil.d("Router", "no screen for $route")
            return
        }
        val app = BaseApplication.instance
        // NEW_TASK is required when starting from a non-activity context; CLEAR_TOP with
        // SINGLE_TOP brings back a running instance instead of stacking another.
        app.startActivity(Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }
}
