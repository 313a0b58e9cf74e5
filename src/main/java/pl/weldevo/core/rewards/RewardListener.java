package pl.weldevo.core.rewards;

import java.util.List;

/**
 * Told whether the rewarded ad granted the rewards.
 */
public interface RewardListener {

    /**
     * Receives the rewards that were granted.
     */
    void onRewardGranted(List<RewardItem> rewards);

    void onRewardDenied();
}
