/*
 * A null userData or an empty uid counts as logged out, and a false result also shows a toast.
 */
package unnamed

object LoginUtil {
    /** Logged in once the backend gave the user a uid; otherwise asks to log in. */
    @JvmStatic
    fun isLoggedIn(): Boolean {
        if (!AppConfigManager.config.userData?.uid.isNullOrEmpty()) return true
        ToastUtil.showToast("请先登录")
        return false
    }
}
