/*
 * Carries one call's outcome to two lambdas; the repository invokes exactly one of them per
 * request.
 */
package unnamed

/** Answer of one backend call; [onSuccess] gets the call's `data` (null when the backend sends none). */
class ResultCallBack<T>(val onSuccess: (T?) -> Unit, val onError: (AppException) -> Unit)

/** A failed call: the backend's msg for code != 0, or the transport error. */
class AppException(msg: String?) : Exception(msg) {
    /**
     * A null message reads as empty.
     */
    fun getErrorMsg(): String = message ?: ""
}
