/*
 * Drives the drama home fragment inside a launched MainActivity under Robolectric and checks the
 * balances, sign-in, the paged catalogue grid, the last-watched row, customer service, the startup
 * ad flow, the new-user red packet and the return counter. Each test must begin with launch(),
 * which sets the activity controller that end() tears down. The act, home, db and grid getters
 * resolve afresh from that controller on every access. The test object subscribes to the default
 * EventBus during launch, so HomeRefreshEvent posts land in homeEvents, and end() unsubscribes it.
 */
package com.brivalio.v.show.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.brivalio.v.show.R
import com.brivalio.v.show.TestSupport
import com.brivalio.v.show.TestSupport.idleUntil
import com.brivalio.v.show.adapter.DPDramaVideoAdapter
import com.brivalio.v.show.viewmodel.DramaPageState
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.IDPDramaListener
import com.jingling.common.app.AppKT
import com.jingling.common.event.HomeRefreshEvent
import com.jingling.mvvm.ui.BaseReplaceFragmentActivity
import com.jingling.mvvm.ui.MainActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import unnamed.DPInitEvent
import unnamed.SpUtils
import java.time.Duration

/** The drama home's jobs from MainActivity, each against the backend stand-in as a new user. */
@RunWith(RobolectricTestRunner::class)
class DPDramaVideoFragment2Test {
    /**
     * Set only by launch(); end() calls pause, stop and destroy on it, so a test that skips
     * launch() fails in end() with an uninitialized lateinit property.
     */
    private lateinit var ctl: ActivityController<MainActivity>
    private val act get() = ctl.get()
    /**
     * Looks the fragment up among the activity's fragments on each access; first() throws if no
     * DPDramaVideoFragment2 is attached yet.
     */
    private val home get() = act.supportFragmentManager.fragments.filterIsInstance<DPDramaVideoFragment2>().first()
    private val db get() = home.mDatabind
    /**
     * The grid's adapter is cast on every access, so these reads always see the adapter's current
     * data list.
     */
    private val grid get() = db.rvDrama.adapter as DPDramaVideoAdapter
    /**
     * JUnit builds a new test instance per test, so this list starts empty in each test and only
     * holds events posted while registered.
     */
    private val homeEvents = mutableListOf<HomeRefreshEvent>()

    /**
     * EventBus finds this handler by the annotation; posts are delivered on the posting thread,
     * because no thread mode is set.
     */
    @Subscribe
    fun onHome(e: HomeRefreshEvent) {
        homeEvents += e
    }

    private fun launch() {
        AppKT.instance.flowEvents.value = null // sticky outcome of an earlier test
        ctl = TestSupport.launchMain { EventBus.getDefault().register(this) }
        // The first catalogue page is ready once the grid holds 7 items and the gold balance text
        // is set; later size checks count from this 7.
        idleUntil { grid.data.size == 7 && db.tvGold.text.isNotEmpty() }
    }

    @After
    fun end() {
        EventBus.getDefault().unregister(this)
        ctl.pause().stop().destroy()
    }

    /** The dialog on top once it has [id]. */
    private fun dialogWith(id: Int): Dialog {
        // Polls until the newest dialog is showing and contains the view, then fetches it again,
        // because the poll's lambda cannot return it.
        idleUntil { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(id) != null } == true }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Parses the "key_drama" JSON string inside the intent's "args" bundle; the !! throws if the
     * intent carries no such bundle.
     */
    private fun dramaOf(i: Intent) =
        GsonUtils.fromJson(i.getBundleExtra("args")!!.getString("key_drama"), DPDrama::class.java)

    /**
     * Header views are reached through the fragment's root view, not the data binding.
     */
    private fun headerView(id: Int) = home.requireView().findViewById<View>(id)

    @Test
    fun balancesSignInAndGridOfTheCatalogue() {
        launch()
        // The balance must be digits, a point, exactly two decimals and the yuan sign, such as
        // "0.50元".
        assertTrue(db.tvGold.text.matches(Regex("\\d+\\.\\d\\d元")))
        assertEquals("0元宝", db.tvYbGold.text.toString())
        assertEquals(View.VISIBLE, db.ivSignIcon.visibility)
        assertTrue(db.tvSignMoney.text.endsWith("元"))
        assertEquals("逆袭人生", grid.data[1].drama!!.title)
        // Header and title row fill both columns, a drama one.
        val spans = (db.rvDrama.layoutManager as GridLayoutManager).spanSizeLookup
        assertEquals(listOf(2, 2, 1, 1), (0..3).map { spans.getSpanSize(it) })
    }

    @Test
    fun pullsLoadMoreAndRefreshEachTimeToTheCatalogueEnd() {
        launch()
        // The drama ids of the first page, kept to prove that loading more appends rather than
        // replaces.
        val first = grid.data.map { it.drama?.id }
        val rl = db.refreshLayout
        // Asserts that the refresh layout accepted the gesture, then advances the main looper
        // 500ms per poll until the list has the expected size and the layout is back to idle.
        fun pull(gesture: () -> Boolean, size: Int) {
            assertTrue(gesture())
            idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); grid.data.size == size && rl.state == RefreshState.None }
        }
        // Runs twice to show that a refresh resets paging: load more takes 7 to 10, a second load
        // more stays at 10, and a refresh returns to 7.
        repeat(2) {
            pull(rl::autoLoadMore, 10)
            assertEquals(first, grid.data.take(7).map { it.drama?.id })
            pull(rl::autoLoadMore, 10) // past the catalogue's last page
            pull(rl::autoRefresh, 7)
        }
        pull(rl::autoLoadMore, 10)
        // Adapter position 10 holds data[9], because the grid's header takes position 0; the click
        // must open that drama.
        db.rvDrama.scrollToPosition(10)
        idleUntil { db.rvDrama.findViewHolderForAdapterPosition(10) != null }
        db.rvDrama.findViewHolderForAdapterPosition(10)!!.itemView.performClick()
        assertEquals(grid.data[9].drama!!.id, dramaOf(shadowOf(act).nextStartedActivity).id)
    }

    @Test
    fun aFailedPageEndsLoadMoreAndALastFirstPageStopsIt() {
        launch()
        val rl = db.refreshLayout
        // Reads the static "started" field of DPSdk through reflection; set and get use a null
        // receiver, because the field is static.
        val started = DPSdk::class.java.getDeclaredField("started").apply { isAccessible = true }
        started.set(null, false) // the content SDK answers no page
        try {
            assertTrue(rl.autoLoadMore())
            idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); rl.state == RefreshState.None }
        } finally {
            // Restored in finally, so a failed wait cannot leave the SDK answering no page for
            // later tests.
            started.set(null, true)
        }
        // The failed page added nothing to the 7 items of the first page.
        assertEquals(7, grid.data.size)
        // With DramaPageState's third flag false, autoLoadMore is refused and returns false; with
        // it true, the next line shows loading more accepted again.
        home.mViewModel.dramaPageState.value = DramaPageState(true, false, false, grid.data.toList())
        assertFalse(rl.autoLoadMore())
        home.mViewModel.dramaPageState.value = DramaPageState(true, false, true, grid.data.toList())
        assertTrue(rl.autoLoadMore())
    }

    @Test
    fun lastWatchedRowMoreAndOpen() {
        launch()
        // Hidden for an empty history only.
        home.mViewModel.dramaList.value = emptyList()
        assertEquals(View.GONE, headerView(R.id.layoutLastWatch).visibility)
        // Episode 4 of drama 1003 played in the content SDK's player.
        val player = DPSdk.factory().createDramaDetail(DPWidgetDramaDetailParams.obtain().id(1003).index(4)
            .detailConfig(DPDramaDetailConfig.obtain("specific").listener(object : IDPDramaListener() {})))
        // Adding and then removing the player fragment with commitNow runs both transactions
        // synchronously, so the play is recorded before the home resumes.
        act.supportFragmentManager.beginTransaction().add(R.id.fl_main_container, player.fragment).commitNow()
        act.supportFragmentManager.beginTransaction().remove(player.fragment).commitNow()
        // Pausing and resuming the activity runs the home's resume path again, after which the row
        // is expected to list the play.
        ctl.pause().resume()
        val row = headerView(R.id.rlLastWatch) as RecyclerView
        idleUntil { row.findViewHolderForAdapterPosition(0) != null }
        assertEquals(View.VISIBLE, headerView(R.id.layoutLastWatch).visibility)
        row.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = dramaOf(shadowOf(act).nextStartedActivity)
        // Compares id and episode index together as a pair: drama 1003, episode 4.
        assertEquals(1003L to 4, opened.id to opened.index)

        // The "more" link starts the generic fragment host with the history fragment's class name
        // in the "fragment" extra; that intent is then built into a real activity.
        headerView(R.id.tvMore).performClick()
        val more = shadowOf(act).nextStartedActivity
        assertEquals(DPDramaHistoryFragment::class.java.name, more.getStringExtra("fragment"))
        val page = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, more).setup().get()
        val all = page.findViewById<RecyclerView>(R.id.rvHistory)
        idleUntil { all.findViewHolderForAdapterPosition(0) != null }
        all.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(1003L, dramaOf(shadowOf(page).nextStartedActivity).id)
    }

    @Test
    fun customerServiceOpensKfUrl() {
        launch()
        assertEquals(View.VISIBLE, db.ivCustomservice.visibility)
        db.ivCustomservice.performClick()
        // Customer service starts an activity whose "url" extra carries the chat address.
        assertEquals("https://kf.example.com/chat", shadowOf(act).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun signInEntryHidesTheSignInGroup() {
        launch()
        // The refresh entry opens the sign-in dialog, which is found by its sign-in button.
        db.llRefresh.performClick()
        val dialog = dialogWith(R.id.tvSignIn)
        assertEquals(320, TestSupport.dialogWidthDp(dialog)) // as wide as its layout asks
        dialog.findViewById<View>(R.id.tvSignIn).performClick()
        // Signing in must close the dialog and hide the whole sign-in group in the header.
        idleUntil { !dialog.isShowing && headerView(R.id.gp_sign_in).visibility == View.GONE }
        assertTrue(ShadowToast.showedToast("签到成功"))
    }

    @Test
    fun flowRunsStartupAdRtaHomeEventSignInThenAutoJump() {
        SpUtils.putBoolean("KEY_IS_FIRST_ENTER_DRAMA_HOME", false) // a later visit: the startup ad runs
        launch()
        val target = dialogWith(R.id.tvTargetWithdraw)
        // The startup flow leaves a log under the AdFlowHelper tag whose message starts with "flow
        // 10011".
        assertTrue(ShadowLog.getLogsForTag("AdFlowHelper").any { it.msg.startsWith("flow 10011") })
        target.findViewById<View>(R.id.tvTargetWithdraw).performClick()
        dialogWith(R.id.tvWithdrawSuccessOk).findViewById<View>(R.id.tvWithdrawSuccessOk).performClick()
        // Confirming the withdraw success posts exactly one HomeRefreshEvent.
        idleUntil { homeEvents.size == 1 }
        // The red packet's animation goes on with the flow: the sign-in dialog.
        idleUntil { SpUtils.getBoolean("KEY_NEW_USER_RED") }
        // Two more seconds let the animation end before the sign-in dialog is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        dialogWith(R.id.ivSignClose).findViewById<View>(R.id.ivSignClose).performClick()
        // Closing the sign-in dialog ends the flow with the automatic jump, which sets this flag
        // and opens drama 1002.
        idleUntil { SpUtils.getBoolean("KEY_IS_AUTO_SKIPPED_DRAMA") }
        assertEquals(1002L, dramaOf(shadowOf(act).nextStartedActivity).id)
    }

    @Test
    fun newUserRedPacketFliesAndReloadsBalance() {
        launch()
        // The new-user packet shows "+5000" in the flying animation together with a toast.
        idleUntil { db.addMoneyAnim.goldText.text.toString() == "+5000" }
        assertEquals("恭喜获得剧集免费观看资格", ShadowToast.getTextOfLatestToast())
        // Four seconds let the animation finish, after which the balance reloads to 0.50 and the
        // animation layer is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        idleUntil { db.tvGold.text.toString() == "0.50元" }
        assertEquals(View.GONE, db.addMoneyAnim.addAnimContentLay.visibility)
    }

    @Test
    fun everyThirdReturnRunsTheAdFlowAndItsInterstitialRefreshes() {
        launch()
        // Calls the fragment's load-more callback directly to reach 10 items, so a later page-1
        // reload shows as a drop back to 7.
        home.onLoadMore(db.refreshLayout)
        idleUntil { grid.data.size == 10 }
        fun back() {
            db.rvDrama.scrollToPosition(2) // below a last-watched row that an earlier test's plays fill
            idleUntil { db.rvDrama.findViewHolderForAdapterPosition(2) != null }
            db.rvDrama.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            // Hands the detail activity's RESULT_OK back to the activity that started it for a
            // result, which counts as a return from the drama.
            shadowOf(act).receiveResult(shadowOf(act).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
            shadowOf(Looper.getMainLooper()).idle()
        }
        back(); back()
        // Two returns only raise the stored counter to 2 and leave the 10 loaded items alone.
        assertEquals(2, SpUtils.getInt("KEY_BACK_FROM_DRAMA_DETAIL_COUNT"))
        assertEquals(10, grid.data.size)
        back()
        idleUntil { grid.data.size == 7 } // the interstitial's RewardEvent reloaded page 1
        assertEquals(0, SpUtils.getInt("KEY_BACK_FROM_DRAMA_DETAIL_COUNT"))
        // The SDK's start event loads the page too.
        home.onLoadMore(db.refreshLayout)
        idleUntil { grid.data.size == 10 }
        // Posting DPInitEvent(true) on the default bus reloads page 1, shown by the size dropping
        // from 10 to 7.
        EventBus.getDefault().post(DPInitEvent(true))
        idleUntil { grid.data.size == 7 }
    }
}
