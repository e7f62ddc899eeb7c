/*
 * Always posts to the main looper after delayMs, whatever thread calls it.
 */
package unnamed

import android.os.Handler
import android.os.Looper

object DelayedRunner {
    @JvmStatic
    fun postDelayed(task: DelayedTask, delayMs: Long) {
        Handler(Looper.getMainLooper()).postDelayed(task, delayMs)
    }
}
