// Stand-in for the ad SDK's reward sound player (no ads here): play() only logs.
package unnamed

import android.util.Log

class AdPlayer private constructor() {
    fun play() {
        Log.d("AdPlayer", "reward sound")
    }

    companion object {
        private val instance = AdPlayer()

        @JvmStatic
        fun getInstance() = instance
    }
}
