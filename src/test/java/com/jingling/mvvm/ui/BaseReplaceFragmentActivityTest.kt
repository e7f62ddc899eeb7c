/*
 * Checks BaseReplaceFragmentActivity.start from two sides. First, the launched host must put the
 * given fragment into R.id.fl_replace_container with the passed arguments. Second, a page started
 * through a fragment's result launcher must return RESULT_OK to it when that page finishes.
 * Robolectric's shadows capture the intents that start sends, and the test builds each host
 * activity from them by hand.
 */
package com.jingling.mvvm.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.brivalio.v.show.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseReplaceFragmentActivityTest {

    /** A page that opens another one through its launcher and keeps the result code. */
    class Probe : Fragment() {
        /**
         * Stays 0 until the launcher's callback runs, so a value equal to RESULT_OK (-1) can only
         * come from a delivered result.
         */
        var resultCode = 0
        /**
         * Registered in a property initializer, which runs while the fragment is being
         * constructed, before it is created, as registerForActivityResult requires.
         */
        val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            resultCode = it.resultCode
        }

        /**
         * A bare View is enough, because the test only looks at arguments and results.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) =
            View(inflater.context)
    }

    @Test
    fun hostsTheFragmentWithItsArgsAndReturnsOkToTheLauncher() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With no launcher, the host's intent shows up as a plain started activity on the caller,
        // which nextStartedActivity reads back.
        BaseReplaceFragmentActivity.start(Probe(), caller, Bundle().apply { putString("key_drama", "d1") }, null)
        val host = Robolectric.buildActivity(
            BaseReplaceFragmentActivity::class.java, shadowOf(caller).nextStartedActivity
        ).setup().get()
        val probe = host.supportFragmentManager.findFragmentById(R.id.fl_replace_container) as Probe
        assertEquals("d1", probe.requireArguments().getString("key_drama"))

        // The hosted page opens a second one; closing it reports RESULT_OK to the launcher.
        BaseReplaceFragmentActivity.start(Probe(), host, Bundle(), probe.launcher)
        // With a launcher, the request shows up as a for-result start on the host activity that
        // owns the launcher's fragment.
        val request = shadowOf(host).nextStartedActivityForResult
        val page = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, request.intent).setup().get()
        page.finish()
        // Robolectric does not deliver the finished page's result on its own, so the page's
        // recorded code and intent are handed to the host here.
        shadowOf(host).receiveResult(request.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        assertEquals(Activity.RESULT_OK, probe.resultCode)
    }
}
