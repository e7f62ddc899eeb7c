/*
 * End-to-end checks of the drama detail page against the local backend. They cover playback and
 * its report, the navigation buttons, unlocking through the reward video, the gate on episodes
 * reached by swiping, the episode picker, and the reward circle. open builds the page the same way
 * the home grid does. home() re-reads the backend after each action so the screen can be compared
 * with server state. Network waits use idleUntil, and timed waits use idle.
 */
package com.brivalio.v.show.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.GsonUtils
import com.brivalio.v.show.R
import com.brivalio.v.show.TestSupport
import com.brivalio.v.show.plays.dialog.DPDramaSelectedDialog
import com.brivalio.v.show.plays.dialog.DramaDialogAdapter
import com.brivalio.v.show.ui.view.DpRewardDramaView
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPWidget
import com.jingling.common.app.appEventViewModel
import com.jingling.common.bean.HomePageBean
import com.jingling.mvvm.ui.BaseReplaceFragmentActivity
import com.jingling.mvvm.ui.MainActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.RequestHelper
import unnamed.ResultCallBack
import java.time.Duration

/** The detail page's jobs, each from the app's start: home -> drama 1001 (65 episodes, 5 free). */
@RunWith(RobolectricTestRunner::class)
class DPDramaDetailFragmentTest {
    /**
     * Set by open; every test must call open first.
     */
    private lateinit var page: BaseReplaceFragmentActivity
    private lateinit var frag: DPDramaDetailFragment

    /** Opens episode [index] the way the home's grid item does; [before] runs once the user exists. */
    private fun open(index: Int, before: () -> Unit = {}) {
        val main = TestSupport.launchMain().get()
        before()
        val drama = DPDrama().apply { id = 1001; title = "逆袭人生"; total = 65; status = 1; this.index = index }
        // The detail page reads its drama as JSON stored under key_drama.
        val args = Bundle().apply { putString("key_drama", GsonUtils.toJson(drama)) }
        BaseReplaceFragmentActivity.start(DPDramaDetailFragment(), main, args, null)
        // start only records an intent from MainActivity; the page activity is then built from
        // that recorded intent.
        page = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        frag = page.supportFragmentManager.findFragmentById(R.id.fl_replace_container) as DPDramaDetailFragment
    }

    private fun view(id: Int): View = page.findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    /**
     * Null-safe, and false unless the view and all its ancestors are visible.
     */
    private fun shown(id: Int) = page.findViewById<View>(id)?.isShown == true
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun home(): HomePageBean {
        var bean: HomePageBean? = null
        // The error callback is empty, so a failing request shows up as idleUntil's timeout.
        RequestHelper.getRequest(null).getHomePage("1001", ResultCallBack({ bean = it }, {}))
        TestSupport.idleUntil { bean != null }
        return bean!!
    }

    private fun assertBalancesAsBackend() {
        val h = home()
        assertEquals("${h.gold}元", text(R.id.goldTextView))
        // ybgold is cut to a whole number for display, while gold is shown as it comes.
        assertEquals("${h.ybgold.toInt()}元宝", text(R.id.ybTextView))
    }

    @Test
    fun playsTheEpisodeShowsBarsAndReportsIt() {
        open(2)
        // The info line names episode 2 of 65, and a hidden pause icon means the episode is
        // playing.
        TestSupport.idleUntil { text(R.id.infoView) == "第2集 | 共65集 未完结" && !shown(R.id.ivPause) }
        assertEquals("逆袭人生", text(R.id.titleView))
        assertBalancesAsBackend()
        // circles_num reaches 1 only once the play report has reached the backend.
        TestSupport.idleUntil { home().circles_num == 1 } // the played episode reached the backend
    }

    @Test
    fun backAndGoWithdrawButtons() {
        open(1)
        view(R.id.stvYbGoWithdraw).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        // The running MainActivity comes back: no second one over it.
        val back = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Masking checks that both flags are set while allowing others, such as NEW_TASK.
        assertEquals(back, started.flags and back)
        assertEquals(1, appEventViewModel.jumpPage.value)
        // The first button asks for page 1 and tab 1; the second one below changes only the tab,
        // to 0.
        assertEquals(1, appEventViewModel.jumpTab.value)
        view(R.id.stvGoWithdraw).performClick()
        assertEquals(0, appEventViewModel.jumpTab.value)
        view(R.id.ivBack).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun lockedEpisodeUnlocksThroughTheRewardVideo() {
        // Episode 7 lies past the 5 free episodes, so the page stops on the unlock button.
        open(7)
        TestSupport.idleUntil { shown(R.id.btnUnlock) }
        assertTrue(shown(R.id.ivPause))
        view(R.id.btnUnlock).performClick()
        TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "成功解锁3集剧情!" && !shown(R.id.ivPause) }
        assertEquals("+300", text(R.id.goldText))
        assertTrue(!shown(R.id.btnUnlock))
        // Unlocking 3 episodes from episode 7 must add 7, 8 and 9 on the backend.
        assertTrue(home().ji_shu.containsAll(listOf(7, 8, 9)))
        assertFalse(EventBus.getDefault().isRegistered(field(frag, "unlockPopup")!!)) // released on dismiss
    }

    @Test
    fun anEpisodeTheUserSwipesToAfterTheFirstCheckIsGated() {
        open(1)
        TestSupport.idleUntil { !shown(R.id.ivPause) }
        (field(frag, "dramaWidget") as IDPWidget).setCurrentDramaIndex(7) // a swipe to locked episode 7
        // The same gate as opening directly on episode 7 must apply after a later index change.
        TestSupport.idleUntil { shown(R.id.btnUnlock) && shown(R.id.ivPause) }
    }

    private fun picker(): View {
        view(R.id.dramaDetailBottom).performClick()
        // The dialog fragment's view exists only after its transaction has run, hence the wait by
        // tag.
        TestSupport.idleUntil { frag.childFragmentManager.findFragmentByTag("DPDramaSelectedDialog")?.view != null }
        return (frag.childFragmentManager.findFragmentByTag("DPDramaSelectedDialog") as DPDramaSelectedDialog).requireView()
    }

    private fun cell(rv: RecyclerView, pos: Int) =
        (rv.adapter as DramaDialogAdapter).let { a -> a.createViewHolder(rv, 0).also { a.bindViewHolder(it, pos) } }

    @Test
    fun pickerTabsLockMarksAndPicks() {
        open(1)
        TestSupport.idleUntil { !shown(R.id.ivPause) && text(R.id.infoView).startsWith("第1集") }
        var root = picker()
        // Data set again while it shows: the pager shows the new pages only.
        val pages = { p: ViewPager -> (0 until p.childCount).map { p.getChildAt(it) } }
        val old = pages(root.findViewById(R.id.vpDPDrama))
        (frag.childFragmentManager.findFragmentByTag("DPDramaSelectedDialog") as DPDramaSelectedDialog)
            .setDramaData(DPDrama().apply { id = 1001; title = "逆袭人生"; total = 65; status = 1 }, (1..5).toSet(), 1)
        idle(100)
        val now = pages(root.findViewById(R.id.vpDPDrama))
        assertEquals(old.size, now.size)
        // None of the old page views may survive the new data.
        assertTrue(now.none { it in old })
        val titles = ((root.findViewById<ViewGroup>(R.id.indicator).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup)
        // 65 episodes at 30 per page give three tabs, the last holding episodes 61 to 65.
        assertEquals(listOf("1-30", "31-60", "61-65"), (0 until titles.childCount).map { (titles.getChildAt(it) as TextView).text.toString() })
        val pager = root.findViewById<ViewPager>(R.id.vpDPDrama)
        pager.currentItem = 2
        idle(100)
        // Page 2 holds only the 5 episodes 61 to 65.
        assertTrue((0 until pager.childCount).any { (pager.getChildAt(it) as RecyclerView).adapter!!.itemCount == 5 })
        // The title of the page in view is expected in colour 0xFF333333.
        assertEquals(0xFF333333.toInt(), (titles.getChildAt(2) as TextView).currentTextColor)
        pager.currentItem = 0
        idle(100)
        // A ViewPager's children are not in page order, so the first page is found by its first
        // cell.
        val first = (0 until pager.childCount).map { pager.getChildAt(it) as RecyclerView }.first { cell(it, 0).title.text == "第1集" }
        // The 5 free episodes joined ji_shu: unlocked; the 6th is locked.
        assertEquals(View.GONE, cell(first, 4).lockIcon.visibility)
        assertEquals(View.VISIBLE, cell(first, 5).lockIcon.visibility)
        // Picking the unlocked episode 3 plays it.
        cell(first, 2).itemView.performClick()
        TestSupport.idleUntil { text(R.id.infoView).startsWith("第3集") && !shown(R.id.ivPause) }
        root = picker()
        val again = (root.findViewById<ViewPager>(R.id.vpDPDrama).getChildAt(0) as RecyclerView)
        // Cell 5 is locked, so picking it must bring up the unlock gate.
        cell(again, 5).itemView.performClick()
        TestSupport.idleUntil { shown(R.id.btnUnlock) && shown(R.id.ivPause) }
    }

    @Test
    fun circleFillsThenItsRedPacketIsReceived() {
        open(1) { // four episodes played before: the circle needs one more
            var done = 0
            // These plays are reported before the page opens, so the page starts with them already
            // counted.
            for (i in 2..5) RequestHelper.getRequest(null).reportPlay("1001", "$i", ResultCallBack({ done++ }, {}))
            TestSupport.idleUntil { done == 4 }
        }
        TestSupport.idleUntil { !shown(R.id.ivPause) }
        val gold = text(R.id.goldTextView)
        val reward = field(frag, "rewardView") as DpRewardDramaView
        val content = field(reward, "contentLayout") as View
        content.performClick()
        // Tapping early only shows the toast with the count of 5.
        assertTrue(ShadowToast.showedToast("转满5圈即可领取奖励哦～"))
        // 31 s covers one whole turn, after which the circle waits at status 2.
        idle(31_000)
        assertEquals(2, reward.dpStatus)
        content.performClick()
        TestSupport.idleUntil { shown(R.id.tvCircleRedAmount) && text(R.id.tvCircleRedAmount).isNotEmpty() }
        // The amount line must show the backend's 500 gold and 200 yb.
        assertEquals("+500金币  +200元宝", text(R.id.tvCircleRedAmount))
        view(R.id.tvCircleRedReceive).performClick()
        TestSupport.idleUntil { text(R.id.goldText) == "+500" && !shown(R.id.tvCircleRedAmount) }
        // Give the page's delayed work 2 s, then poll until the gold balance changes.
        idle(2_000)
        TestSupport.idleUntil { text(R.id.goldTextView) != gold }
        assertBalancesAsBackend()
        assertEquals(1, reward.dpStatus) // reset and turning again
        assertEquals(View.GONE, (field(reward, "endProgressView") as View).visibility)
    }

    private fun field(of: Any, name: String) = of.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(of)

    @Test
    fun circleTurnsAgainAfterEachCircleUntilTheLast() {
        open(1)
        TestSupport.idleUntil { !shown(R.id.ivPause) }
        val reward = field(frag, "rewardView") as DpRewardDramaView
        // The count is read once, at the start; with 0 circles done, 4 turns run here, and after
        // each one the circle must keep turning.
        repeat(5 - field(reward, "circlesDone") as Int - 1) {
            idle(31_000)
            assertEquals(1, reward.dpStatus)
            assertEquals(View.VISIBLE, (field(reward, "progressNumText") as View).visibility)
        }
        assertEquals(4, field(reward, "circlesDone"))
        // The fifth turn is the last: status 2 and the end view shown.
        idle(31_000)
        assertEquals(2, reward.dpStatus)
        assertEquals(View.VISIBLE, (field(reward, "endProgressView") as View).visibility)
    }
}
