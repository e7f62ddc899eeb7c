/*
 * Helpers shared by the withdraw tests: a direct backend call for this device, earning that
 * credits the backend before a page opens, looper idling after taps and clicks, toast waits, and
 * opening MainActivity with a jump to the withdraw page. earn() starts the backend, so it runs
 * before openWithdraw() in each test. tap() and click() idle the main looper after the click, so
 * the assertions that follow see the posted updates.
 */
package com.brivalio.v.show.ui.fragment

import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivalio.v.show.TestSupport
import com.google.gson.JsonObject
import com.jingling.common.app.appEventViewModel
import com.jingling.common.helper.PageHelper
import com.jingling.mvvm.ui.MainActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.RequestHelper

// Shared steps of the withdraw tests: backend calls of this device, earning, the withdraw page.

fun backend(name: String, vararg p: Pair<String, String>, device: String = RequestHelper.deviceId()): JsonObject =
    RequestHelper.api.call(name, device, mapOf(*p)).execute().body()!!

/** The new user's red packet (5000 gold), then circle rewards: each 500 gold (0.05元) and 200 yuanbao. */
fun earn(rounds: Int) {
    // The backend must be running before any call below.
    TestSupport.startBackend()
    // The device id is read once, so every grant of this earn call goes to the same device.
    val device = RequestHelper.deviceId()
    backend("getNewUserRedPacket", device = device)
    (1..rounds).toList().parallelStream().forEach {
        // Rounds run on a parallel stream; each asks for a circle red id and then receives it, so
        // the order of rounds does not matter.
        val id = backend("getCircleRed", device = device)["data"].asJsonObject["red_id"].asString
        backend("receiveCircleRed", "redId" to id, device = device)
    }
}

fun idle() = shadowOf(getMainLooper()).idle()

/**
 * Polls until the newest toast has exactly this text.
 */
fun waitToast(text: String) = TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == text }

fun tap(rv: RecyclerView, pos: Int) {
    // The view holder must be laid out at that position, otherwise the !! throws.
    rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    idle()
}

fun click(root: View, id: Int) {
    root.findViewById<View>(id).performClick()
    idle()
}

/** Views over the activity's content (the popups). */
fun overlays(main: MainActivity): List<View> =
    main.findViewById<ViewGroup>(android.R.id.content).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }

/** The start: MainActivity, then a jump to the withdraw page of [tab] (0 red paper, 1 yuanbao). */
fun openWithdraw(tab: Int): Pair<MainActivity, RedPaperDialogFragment> {
    // Clearing the jump first keeps a value left from an earlier test from acting on the new
    // activity.
    appEventViewModel.jumpPage.value = null
    val main = TestSupport.launchMain().get()
    // The tab is set before the page jump, so the page opens on that tab.
    appEventViewModel.jumpTab.value = tab
    appEventViewModel.jumpPage.value = PageHelper.withdrawPage()
    // Waits until the fragment tagged "withdraw" exists and has a view.
    TestSupport.idleUntil { (main.supportFragmentManager.findFragmentByTag("withdraw") as? RedPaperDialogFragment)?.view != null }
    return main to main.supportFragmentManager.findFragmentByTag("withdraw") as RedPaperDialogFragment
}
