// Stand-in for the ad SDK's load callback of a reward/interstitial request.
package unnamed

interface AdCallback {
    fun onProgress(progress: Float, msg: String)

    fun onError(errMsg: String)
}
