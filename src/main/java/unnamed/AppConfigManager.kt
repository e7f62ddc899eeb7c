/*
 * load is asynchronous: config keeps its previous value until the callback runs. A null answer or
 * an error leaves it unchanged.
 */
package unnamed

/** The app config the backend hands out; a default config until load() answers. */
object AppConfigManager {
    @JvmStatic
    var config: AppConfig = AppConfig()

    @JvmStatic
    fun load() {
        RequestHelper.getRequest(null).getAppConfig(ResultCallBack(
            onSuccess = { config = it ?: config },
            onError = { LogUtil.d("AppConfigManager", "config not loaded: ${it.getErrorMsg()}") }
        ))
    }
}
