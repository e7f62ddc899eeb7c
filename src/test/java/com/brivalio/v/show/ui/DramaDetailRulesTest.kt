/*
 * Tests three parts of the detail page on their own. The first is the unlock dialog's choice of
 * episodes. The second is the picker cell's lock icon in each lock mode. The third is the reward
 * circle's timed states. Time moves only through idleFor on the paused main looper, so the
 * circle's timers run exactly as far as each step allows.
 */
package com.brivalio.v.show.ui

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivalio.v.show.R
import com.brivalio.v.show.TestSupport
import com.brivalio.v.show.plays.dialog.DramaDialogAdapter
import com.brivalio.v.show.ui.dialog.DramaUnlockDialog
import com.brivalio.v.show.ui.view.DpRewardDramaView
import com.bytedance.sdk.dp.DPDrama
import com.jingling.common.bean.HomePageBean
import com.jingling.common.bean.drama.DramaRedBean
import com.jingling.common.widget.CustomCircleProgressBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.RewardListener
import java.time.Duration

/** Rules of the detail page: unlock choice, picker lock modes, the circle's statuses and progress. */
@RunWith(RobolectricTestRunner::class)
class DramaDetailRulesTest {
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    @Test
    fun unlockChoiceWrapsPastTotalAndSkipsUnlocked() {
        val act = TestSupport.launchMain().get()
        val drama = DPDrama().apply { id = 1003; total = 6; index = 5 }
        var result: DramaRedBean? = null
        // Episode 5 of 6 is current, 6 and 1 are already unlocked, and 3 episodes are to be
        // unlocked.
        DramaUnlockDialog.show(act, drama, mutableSetOf(6, 1), 3, "解锁3集", "", { result = it })
        act.findViewById<View>(R.id.btnUnlock).performClick()
        TestSupport.idleUntil { result != null }
        // Trace: take 5, skip 6 as unlocked, wrap past 6 to 1 and skip it, then take 2 and 3,
        // giving {5, 2, 3}.
        assertEquals(setOf(5, 2, 3), result!!.jiShu)
        assertEquals(3, result!!.unlockCount)
    }

    @Test
    fun pickerLockMarksPerMode() {
        val ctx = RuntimeEnvironment.getApplication()
        val rv = RecyclerView(ctx).apply { layoutManager = GridLayoutManager(ctx, 3) }
        // The expectations fit positions 0 to 4 being episodes 31 to 35: freeCount 33 frees 31 to
        // 33, and the set frees only 35.
        val adapter = DramaDialogAdapter(ctx, DPDrama(), 31, 30).apply { freeCount = 33; unlockedEpisodes = setOf(35) }
        // A fresh holder is bound for each position, so no recycling or layout is involved.
        fun locked(pos: Int) = adapter.createViewHolder(rv, 0).also { adapter.bindViewHolder(it, pos) }.lockIcon.visibility == View.VISIBLE
        assertEquals(List(5) { true }, (0..4).map { locked(it) }) // default mode: all locked
        adapter.lockMode = 0 // first freeCount free
        assertEquals(listOf(false, false, false, true, true), (0..4).map { locked(it) })
        adapter.lockMode = 1 // unlocked set
        assertEquals(listOf(true, true, true, true, false), (0..4).map { locked(it) })
    }

    @Test
    fun circleStatusesAndProgress() {
        val act = TestSupport.launchMain().get()
        var finished = 0
        var claims = 0
        val view = DpRewardDramaView(act, object : RewardListener {
            override fun onViewHidden() {}
            override fun onViewShown() {}
            override fun onViewDestroyed() {}
            override fun onCountdownFinished() { finished++ }
            override fun onProgressChanged(rewardTime: Int) {}
            override fun onRewardClick() { claims++ }
        })
        val bar = view.field<CustomCircleProgressBar>("circleProgressBar")
        val count = view.field<TextView>("progressNumText")
        // One turn lasts 30 s, and two turns are needed before the reward.
        view.initData(HomePageBean().apply { zqj_time = 30; zqj_num = 2; zj_kai_guan = 1 })
        view.setDpStatus(1)
        idle(12_050)
        // 12.05 s of a 30 s turn gives 12 / 30 = 40 percent; the extra 50 ms keeps the check clear
        // of the boundary.
        assertEquals(40, bar.progress) // 12 s of 30 s
        view.setDpStatus(0)
        idle(20_000)
        assertEquals(40, bar.progress) // paused keeps the remaining time
        view.setDpStatus(1)
        // 12 + 18.1 s passes the 30 s mark: status 2, one finish reported, and the count at 1/2.
        idle(18_100)
        assertEquals(2, view.dpStatus)
        assertEquals(1, finished)
        assertEquals("1/2", count.text.toString())
        view.setDpStatus(1) // dropped while rewarding
        assertEquals(2, view.dpStatus)
        // Tapping before the turns are complete only shows the toast with the count of 2.
        view.field<View>("contentLayout").performClick()
        assertTrue(ShadowToast.showedToast("转满2圈即可领取奖励哦～"))
        view.setDpStatus(3) // last circle: end state, tip for 3 s, claim by itself after 5 s
        assertEquals(100, bar.progress)
        assertEquals(View.VISIBLE, view.field<View>("endProgressView").visibility)
        assertEquals(View.VISIBLE, view.field<View>("tipsTextView").visibility)
        idle(3_000)
        assertEquals(View.GONE, view.field<View>("tipsTextView").visibility)
        // 3 + 2.1 s passes the 5 s mark, when the claim fires on its own.
        idle(2_100)
        assertEquals(1, claims)
        view.setDpStatus(-1)
        // Status -1 resets both the progress and the turn count.
        assertEquals(0, bar.progress)
        assertEquals("0/2", count.text.toString())
    }
}
