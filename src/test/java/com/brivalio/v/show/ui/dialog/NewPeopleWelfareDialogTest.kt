/*
 * Checks the welfare dialog's two timers and the codes it reports. The first constructor number is
 * the seconds until the close button shows, and the second is the seconds until the reward is
 * taken automatically. Codes seen: 1 when the reward is taken, 0 for the close button, and 2 on
 * dismiss.
 */
package com.brivalio.v.show.ui.dialog

import android.os.Looper.getMainLooper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brivalio.v.show.R
import com.brivalio.v.show.TestSupport
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NewPeopleWelfareDialogTest {
    private val codes = mutableListOf<Int>()

    private fun show(close: Int, take: Int) =
        NewPeopleWelfareDialog(TestSupport.launchMain().get(), close, take) { _, c -> codes += c }.also { d ->
            d.show()
            // The pages come from the backend, so wait for them; the extra 100 ms lets the pager
            // lay out.
            TestSupport.idleUntil { d.adapter.pages.isNotEmpty() }
            pass(100)
        }

    private fun pass(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The close button of the page in view. */
    private fun close(d: NewPeopleWelfareDialog) = (d.viewpager.getChildAt(0) as RecyclerView)
        .findViewHolderForAdapterPosition(d.viewpager.currentItem)!!.itemView.findViewById<View>(R.id.iv_close)

    @Test fun pagesCountdownTakesRewardThenCloseAndDismiss() {
        val d = show(3, 5)
        assertTrue(d.viewpager.currentItem > 0)
        // The pager starts past 0, on a position that maps to the first page.
        assertEquals(0, d.viewpager.currentItem % d.adapter.pages.size)
        assertEquals("5S后自动领取", d.tvAutoGet.text.toString())
        assertEquals(View.GONE, close(d).visibility)
        pass(3000)
        assertEquals(View.VISIBLE, close(d).visibility)
        assertEquals(emptyList<Int>(), codes)
        // 3 + 2 s reaches the 5 s auto-take.
        pass(2000)
        assertEquals(listOf(1), codes)
        assertEquals(View.GONE, d.tvAutoGet.visibility)
        close(d).performClick()
        assertEquals(listOf(1, 0), codes)
        d.dismiss()
        pass(10)
        assertEquals(listOf(1, 0, 2), codes)
    }

    @Test fun buttonTakesAtOnceAndStopsTheCountdown() {
        val d = show(0, 5)
        assertEquals(View.VISIBLE, close(d).visibility)
        d.findViewById<View>(R.id.btn_ljlq).performClick()
        assertEquals(listOf(1), codes)
        pass(10_000)
        // No second code after 10 s: the click stopped the countdown.
        assertEquals(listOf(1), codes)
    }

    @Test fun dismissStopsBothTimers() {
        val d = show(3, 5)
        d.dismiss()
        pass(10_000)
        assertEquals(listOf(2), codes)
        assertNull(d.countDownTimer)
        assertNull(d.countCloseShowDownTimer)
        assertFalse(d.adapter.countdownFinished)
    }
}
