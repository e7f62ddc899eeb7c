/*
 * A single shared instance keeps one last-click time for all views, so a click anywhere blocks
 * clicks everywhere for 500 ms.
 */
package unnamed

import android.os.SystemClock
import org.aspectj.lang.ProceedingJoinPoint

/** The click aspect: runs a click handler unless it comes within 500 ms of the previous click. */
class ClosureRunner private constructor() {
    private var lastClick = -CLICK_GAP_MS

    fun aroundClick(pjp: ProceedingJoinPoint) {
        val now = SystemClock.uptimeMillis()
        // A clock behind the last click (a restarted clock) counts as a fresh click.
        if (now - lastClick in 0 until CLICK_GAP_MS) return
        // Only accepted clicks move the mark. With the mark at 1000, clicks at 1300 and 1450 are
        // dropped and one at 1500 runs.
        lastClick = now
        pjp.proceed()
    }

    companion object {
        private const val CLICK_GAP_MS = 500L
        private val instance = ClosureRunner()

        @JvmStatic
        fun aspectOf() = instance
    }
}
