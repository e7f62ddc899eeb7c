/*
 * Opens the exit-retain dialog with a given title over MainActivity. Confirm must run the callback
 * once and close the dialog, while cancel must close it without the callback.
 */
package com.brivalio.v.show.ui.dialog

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import com.brivalio.v.show.R
import com.brivalio.v.show.TestSupport
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExitToRetainDialogTest {
    private var confirms = 0

    private fun show() = ExitToRetainDialog(TestSupport.launchMain().get(), "再看一集就能领红包") { confirms++ }
        .show().also { shadowOf(getMainLooper()).idle() }

    @Test fun confirmClosesAndRunsCallback() {
        val p = show()
        assertTrue(p.isShow())
        assertEquals("再看一集就能领红包", p.findViewById<TextView>(R.id.tv_title).text.toString())
        p.findViewById<View>(R.id.tv_confirm).performClick()
        // Idle before checking, so a close posted by the click has run.
        shadowOf(getMainLooper()).idle()
        assertEquals(1, confirms)
        assertFalse(p.isShow())
    }

    @Test fun cancelOnlyCloses() {
        val p = show()
        p.findViewById<View>(R.id.tv_cancel).performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(0, confirms)
        assertFalse(p.isShow())
    }
}
