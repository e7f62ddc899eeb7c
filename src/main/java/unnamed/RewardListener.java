/*
 * Six one-way notices with no results; only onProgressChanged carries a value, the reward time.
 */
package unnamed;

/** What the floating reward views report to their page. */
public interface RewardListener {
    void onViewHidden();

    void onViewShown();

    void onViewDestroyed();

    void onCountdownFinished();

    void onProgressChanged(int rewardTime);

    void onRewardClick();
}
