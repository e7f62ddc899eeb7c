/*
 * Builds a DpRewardView on a launched MainActivity with a listener that records circle ends and
 * reward claims, then drives it with setDpStatus while advancing the main looper clock. Each test
 * calls circle() first, which sets act and configures the circle's duration, circle count and
 * auto-claim flag through initData. The view lives in its own window, found through
 * WindowManagerGlobal, so hiding, showing and destroying are checked by whether that window
 * exists. Timings below are in looper time: circle(1, …) lasts about one second.
 */
package com.brivalio.v.show.ui.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper.getMainLooper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.brivalio.v.show.R
import com.brivalio.v.show.TestSupport
import com.jingling.common.bean.HomePageBean
import com.jingling.common.widget.CustomCircleProgressBar
import com.jingling.mvvm.ui.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import unnamed.RewardListener
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DpRewardViewTest {
    /**
     * Records listener calls in order, as "circle" for onCountdownFinished and "reward" for
     * onRewardClick.
     */
    private val calls = mutableListOf<String>()
    private lateinit var act: MainActivity

    /**
     * secs is the circle's length in seconds, max the number of circles and auto the zj_kai_guan
     * flag; with reset, status 4 starts from an empty circle.
     */
    private fun circle(secs: Int, max: Int, auto: Int, reset: Boolean = true): DpRewardView {
        act = TestSupport.launchMain().get()
        return DpRewardView(act, object : RewardListener {
            override fun onViewHidden() {}
            override fun onViewShown() {}
            override fun onViewDestroyed() {}
            override fun onCountdownFinished() { calls += "circle" }
            override fun onProgressChanged(rewardTime: Int) {}
            override fun onRewardClick() { calls += "reward" }
        }).apply {
            initData(HomePageBean().apply { zqj_time = secs; zqj_num = max; circles_num = 0; zj_kai_guan = auto })
            if (reset) setDpStatus(4)
        }
    }

    /** The circle's window, if one is added. */
    private fun root() = WindowManagerGlobal.getInstance().windowViews.firstOrNull { it.findViewById<View>(R.id.contentLay) != null }
    private fun <T : View> v(id: Int): T = root()!!.findViewById(id)
    private fun num() = v<TextView>(R.id.progressNumTv).text.toString()
    private fun progress() = v<CustomCircleProgressBar>(R.id.progressbar).progress
    /**
     * Advances only the main looper's clock; real time does not pass.
     */
    private fun pass(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test fun fillsCirclesThenEndsWithTipAndClaimsByItself() {
        val dp = circle(1, 2, 1)
        assertEquals("0/2", num())
        dp.setDpStatus(1)
        pass(500)
        // Half of a one-second circle shows as about 50 of 100.
        assertTrue(progress() in 40..60)
        // 500 + 600 = 1100ms passes the one-second end, so the count becomes 1/2 and
        // onCountdownFinished fires once.
        pass(600)
        assertEquals("1/2", num())
        assertEquals(listOf("circle"), calls)
        // Status 4 resets the circle and status 1 runs it again.
        dp.setDpStatus(4)
        dp.setDpStatus(1)
        // The last circle ends with the end image and the tip instead of the count, and without a
        // second "circle" call.
        pass(1100)
        assertEquals(View.GONE, v<View>(R.id.progressNumTv).visibility)
        assertEquals(View.VISIBLE, v<View>(R.id.endProgressIv).visibility)
        assertEquals(View.VISIBLE, v<View>(R.id.tipsTextTv).visibility)
        // Three seconds later the tip is invisible, and after two more seconds the auto flag
        // claims the reward.
        pass(3000)
        assertEquals(View.INVISIBLE, v<View>(R.id.tipsTextTv).visibility)
        assertEquals(listOf("circle"), calls)
        pass(2000)
        assertEquals(listOf("circle", "reward"), calls)
    }

    @Test fun rewardAnimationAndWindowHideShowDestroy() {
        val dp = circle(1, 1, 0)
        dp.showRewardAmount("88")
        TestSupport.idleUntil { v<TextView>(R.id.addGoldAnimXTv).text.toString() == "+88" }
        // Hiding removes the window, and setActivity adds it back.
        dp.hideView()
        assertNull(root())
        dp.setActivity(act)
        assertNotNull(root())
        dp.onDestroy()
        // After onDestroy, setActivity adds no window.
        dp.setActivity(act)
        assertNull(root())
    }

    /** The circle's colour 22dp left of its centre: outside the text and the end image, inside the animation. */
    private fun shownColour(): Int {
        val c = v<View>(R.id.contentLay)
        val bitmap = Bitmap.createBitmap(c.width, c.height, Bitmap.Config.ARGB_8888)
        c.draw(Canvas(bitmap))
        // 22dp is turned into pixels by the display density before it is subtracted from the
        // centre.
        return bitmap.getPixel(c.width / 2 - (22 * c.resources.displayMetrics.density).toInt(), c.height / 2)
    }

    /**
     * Native graphics mode makes the bitmap drawing real, so pixel colours can be compared.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun rewardAndEndAnimationsShowInTheCircle() {
        val dp = circle(1, 1, 0)
        ShadowChoreographer.setPaused(true) // animation frames only as the clock passes
        try {
            dp.showRewardAmount("88")
            // Waits, 20ms per step, until the sampled pixel is fully opaque, meaning the reward
            // animation is drawn there.
            TestSupport.idleUntil { pass(20); Color.alpha(shownColour()) == 255 }
            val running = shownColour()
            dp.setDpStatus(1)
            pass(1100)
            // The end animation must draw an opaque colour different from the reward animation's.
            TestSupport.idleUntil { pass(20); Color.alpha(shownColour()) == 255 && shownColour() != running }
        } finally {
            ShadowChoreographer.setPaused(false)
        }
    }

    @Test fun pauseKeepsTheRemainingTime() {
        // A 10-second circle run for 4 seconds stands at 40 of 100.
        val dp = circle(10, 1, 0)
        dp.setDpStatus(1)
        pass(4000)
        dp.setDpStatus(0)
        // Twenty paused seconds do not move the progress.
        pass(20_000)
        assertTrue(progress() in 38..40)
        dp.setDpStatus(1)
        // 4 + 5.7 = 9.7 seconds is still short of the 10-second circle, so the count stays 0/1.
        pass(5700)
        assertEquals("0/1", num())
        // Another 0.5 seconds reaches 10.2 seconds and completes the circle.
        pass(500)
        assertEquals("1/1", num())
    }

    @Test fun firstRunWithoutResetTurnsAFullCircle() {
        val dp = circle(1, 2, 0, reset = false)
        // Without the reset, half a circle reports nothing and the full circle reports once at
        // about 1.1 seconds.
        dp.setDpStatus(1)
        pass(500)
        assertEquals(emptyList<String>(), calls)
        pass(600)
        assertEquals(listOf("circle"), calls)
    }

    @Test fun dragIsNoClickAndHidingDuringTheEdgeSnapIsSafe() {
        val dp = circle(1, 1, 0)
        val c = v<View>(R.id.contentLay)
        pass(10) // the window is attached
        // A touch that moves 30 pixels sideways between down and up, sent straight to the content
        // view.
        fun drag() = listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_UP to 40f)
            .forEach { (action, x) -> c.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0)) }
        drag()
        pass(100)
        // A drag is not treated as a click, so the click's hint toast is not shown.
        assertFalse(ShadowToast.showedToast("转满3圈即可领取高额奖励哦～"))
        drag()
        Thread.sleep(200) // the snap's moves are posted
        // Hiding while the snap's moves are still posted must run through without throwing.
        dp.hideView()
        pass(100)
    }

    @Test fun statusTransitions() {
        val dp = circle(1, 2, 0)
        dp.setDpStatus(1)
        pass(1100)
        // Status 2 marks a full circle.
        assertEquals(2, dp.dpStatus)
        dp.setDpStatus(0)
        dp.setDpStatus(1)
        pass(2000)
        assertEquals(2, dp.dpStatus) // a full circle ignores pause and run
        assertEquals("1/2", num())
        // Status 4 empties the progress and keeps the count; -1 shows a count of zero, and 3
        // restores 1/2.
        dp.setDpStatus(4)
        assertEquals("1/2", num())
        assertEquals(0, progress())
        dp.setDpStatus(-1)
        assertEquals("0/2", num())
        dp.setDpStatus(3)
        assertEquals("1/2", num())
        assertEquals(listOf("circle", "circle"), calls)
    }

    @Test fun clickClaimsOnlyWhenAllCirclesAreDone() {
        val dp = circle(1, 1, 1)
        // A click before the circles are full only shows the hint toast.
        v<View>(R.id.contentLay).performClick()
        pass(10)
        assertTrue(ShadowToast.showedToast("转满3圈即可领取高额奖励哦～"))
        assertEquals(emptyList<String>(), calls)
        dp.setDpStatus(1)
        pass(1100)
        // Once the single circle is full, a click claims the reward at once.
        v<View>(R.id.contentLay).performClick()
        assertEquals(listOf("reward"), calls)
        pass(6000) // the auto claim was stopped
        assertEquals(listOf("reward"), calls)
    }
}
