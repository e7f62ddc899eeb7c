/*
 * For example, 250 gives 3 coins, 950 gives 10, and 2000 is capped at 10.
 */
package unnamed

object GoldCalculator {
    /** Coins to fly for a reward: one per started 100, at most 10; none for nothing. */
    @JvmStatic
    fun animCount(amount: Int): Int = if (amount <= 0) 0 else minOf(amount / 100 + 1, 10)
}
