/*
 * A single private instance sits behind getInstance. All three entry points go through record,
 * which writes one debug line with the kind, the name and the page's string form.
 */
package unnamed

import android.util.Log

/** Analytics: events and page views are logged. */
class EventTracker private constructor() {
    fun onEvent(page: Any?, event: String) = record("event", page, event)

    fun onPageStart(page: Any?, name: String) = record("pageStart", page, name)

    fun onPageEnd(page: Any?, name: String) = record("pageEnd", page, name)

    private fun record(kind: String, page: Any?, name: String) {
        Log.d("EventTracker", "$kind $name page=$page")
    }

    companion object {
        private val instance = EventTracker()

        @JvmStatic
        fun getInstance() = instance
    }
}
