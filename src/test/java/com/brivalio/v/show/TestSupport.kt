/*
 * Gives each test the same start: clear app-wide state, make sure the local backend on port 18089
 * is up, let the app's config and user load, then launch MainActivity. idleUntil is the wait
 * everything builds on. Network replies come back as tasks posted to the paused main looper, so
 * they only arrive while something idles it.
 */
package com.brivalio.v.show

import android.app.Dialog
import android.os.Looper
import android.view.ViewGroup
import backend.BackendServer
import com.jingling.common.app.AppKT
import com.jingling.common.app.appEventViewModel
import com.jingling.common.app.appState
import com.jingling.mvvm.ui.MainActivity
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.AppConfigManager
import kotlin.math.roundToInt

/** Shared test helpers: the backend stand-in, a main-looper wait and the app's start. */
object TestSupport {
    /** Each Robolectric sandbox loads its own BackendServer class: a server another one started serves too. */
    fun startBackend() {
        try {
            BackendServer.start(18089)
        } catch (e: IllegalStateException) {
            // Only a bind failure, meaning the port is already being served, is ignored; any other
            // start error fails the test.
            if (e.cause !is java.net.BindException) throw e
        }
    }

    /** Runs the paused main looper until [cond] holds; fails after [timeoutMs]. */
    fun idleUntil(timeoutMs: Long = 5000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Runs every task now due on the main looper, which is where the network callbacks
            // land.
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            // The short sleep gives background threads time to finish before the next idle.
            Thread.sleep(10)
        }
    }

    /** The width, in dp, that [dialog]'s own view is drawn at. */
    fun dialogWidthDp(dialog: Dialog): Int {
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // For example, 640 px at density 2 gives 320 dp.
        return (view.width / view.resources.displayMetrics.density).roundToInt()
    }

    /**
     * Starts the backend, waits for the app's config and user, then starts MainActivity. App-wide
     * state that outlives a Robolectric test (sticky jumps, the default EventBus with the earlier
     * tests' subscribers) is cleared first; [beforeStart] runs after that, before the activity starts.
     */
    fun launchMain(beforeStart: () -> Unit = {}): ActivityController<MainActivity> {
        appEventViewModel.jumpPage.value = null
        appEventViewModel.jumpTab.value = null
        appState.tabSelected.value = null
        AppKT.instance.flowEvents.value = null
        // Nulling the private static field makes the next EventBus.getDefault build a fresh bus.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        startBackend()
        // The application asked for its config before the test could start the backend.
        if (AppConfigManager.config.userData?.uid.isNullOrEmpty()) AppConfigManager.load()
        idleUntil { !AppConfigManager.config.userData?.uid.isNullOrEmpty() }
        beforeStart()
        // setup drives the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }
}
