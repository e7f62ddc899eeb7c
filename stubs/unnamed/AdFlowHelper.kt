// Stand-in for the ad SDK's full-screen ad flow (no ads here). A flow counts as shown and closed,
// or as failed when the activity is already finishing; the outcome arrives on the main thread.
//
// Outcome codes written to AppKT.instance.flowEvents (the drama home observes them):
//   0 = shown & closed, interstitial wanted next   1 = failed, interstitial wanted next
//   3 = shown & closed, flow done                  4 = failed, flow done
// The return-to-theatre flow (10010) asks for the interstitial (0/1); any other flow without
// callbacks is done (3/4) and the home flow goes on. A flow given callbacks (the startup flow
// 10011) goes on through them (outcome 1 -> onOutcome1, 2 -> onOutcome2) and writes no code, so
// the home flow is not driven twice.
package unnamed

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.jingling.common.app.AppKT

object AdFlowHelper {
    private const val RETURN_TO_THEATRE = 10010

    fun showAdFlow(activity: Activity, adId: Int, onOutcome1: (() -> Unit)? = null, onOutcome2: (() -> Unit)? = null) {
        Handler(Looper.getMainLooper()).post {
            val shown = !activity.isFinishing
            Log.d("AdFlowHelper", "flow $adId shown=$shown")
            when {
                onOutcome1 != null || onOutcome2 != null -> (if (shown) onOutcome1 else onOutcome2)?.invoke()
                adId == RETURN_TO_THEATRE -> AppKT.instance.flowEvents.value = if (shown) 0 else 1
                else -> AppKT.instance.flowEvents.value = if (shown) 3 else 4
            }
        }
    }
}
