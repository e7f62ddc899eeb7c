/*
 * Startup runs in a fixed order: onCreate stores the instance, starts the content SDK, whose
 * callback posts its result as a DPInitEvent, and then starts loading the config. Neither call
 * waits for the other. isDebug reads the debuggable flag from the application info.
 */
package com.jingling.common.app

import android.app.Application
import android.content.pm.ApplicationInfo
import com.bytedance.sdk.dp.DPSdk
import org.greenrobot.eventbus.EventBus
import unnamed.AppConfigManager
import unnamed.DPInitEvent

/** The app: starts the drama content SDK and loads the app config and user from the backend. */
class BaseApplication : Application() {

    /**
     * instance is lateinit, so reading it before onCreate has run throws.
     */
    companion object {
        @JvmStatic
        lateinit var instance: BaseApplication
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Pages that open before the SDK is ready wait for this event.
        DPSdk.start(this) { ok -> EventBus.getDefault().post(DPInitEvent(ok)) }
        AppConfigManager.load()
    }

    /** No ad-free membership in this app: ads always show. */
    fun isAdFree(): Boolean = false

    fun isDebug(): Boolean = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
