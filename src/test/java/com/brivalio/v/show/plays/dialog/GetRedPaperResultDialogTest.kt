/*
 * Shows the reward result dialog over a launched MainActivity and checks its texts and its confirm
 * and close buttons. It also checks the gold threshold that picks the content line, and that a
 * null result still shows. Confirm must run the callback once and close; close must only close.
 */
package com.brivalio.v.show.plays.dialog

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import com.brivalio.v.show.R
import com.brivalio.v.show.TestSupport
import com.jingling.common.bean.NewGetRedPaperModel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GetRedPaperResultDialogTest {
    /**
     * JUnit makes a new instance for each test, so every test starts this count at zero.
     */
    private var confirms = 0

    private fun show(gold: String) = GetRedPaperResultDialog(TestSupport.launchMain().get(),
        NewGetRedPaperModel.Result("<b>恭喜发财</b>", gold, "0.10", "12000", "1.20")) { confirms++ }
        .also { it.show(); shadowOf(getMainLooper()).idle() }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test fun showsResultAndConfirmRunsCallbackThenCloses() {
        val d = show("999")
        assertTrue(d.isShow())
        // The title is passed with HTML bold tags; only the plain text may reach the view.
        assertEquals("恭喜发财", text(d, R.id.tvTitle))
        assertEquals("12000", text(d, R.id.tvUserGold))
        assertEquals("≈1.20", text(d, R.id.tvUserMoney))
        d.findViewById<View>(R.id.ivConfirm).performClick()
        assertEquals(1, confirms)
        assertFalse(d.isShow())
    }

    @Test fun closeOnlyCloses() {
        val d = show("5")
        d.findViewById<View>(R.id.ivClose).performClick()
        assertEquals(0, confirms)
        assertFalse(d.isShow())
    }

    @Test fun goldUnder1000RedFrom1000() {
        assertEquals("恭喜获得999金币", text(show("999"), R.id.tvContent))
        // 999 is below 1000, so the line names the gold; 1000 switches it to the 0.10 amount
        // passed third.
        assertEquals("恭喜获得0.10元红包", text(show("1000"), R.id.tvContent))
    }

    @Test fun showsWithoutAResult() {
        val d = GetRedPaperResultDialog(TestSupport.launchMain().get(), null) { confirms++ }.also { it.show() }
        assertTrue(d.isShow())
    }
}
