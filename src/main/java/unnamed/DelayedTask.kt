/*
 * Redeclares run as abstract, so every subclass must implement it.
 */
package unnamed

/** Work that DelayedRunner runs later on the main thread. */
abstract class DelayedTask : Runnable {
    abstract override fun run()
}
