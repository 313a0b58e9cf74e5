package pl.weldevo.core.ads

/**
 * Stand-in for the ad network, which cannot be had here: there are no ads to show, so a rewarded
 * ad answers not rewarded. Only a test's own call to [RewardedAd.setGrantsReward] makes it grant.
 */
class AdsManager {
    val rewardedAd = RewardedAd()
}

class RewardedAd {

    /**
     * Tells [callback] whether the user earned the reward.
     */
    fun show(callback: (rewarded: Boolean) -> Unit) {
        callback(grantsReward)
    }

    companion object {
        /** For tests only. */
        @JvmStatic
        var grantsReward = false
    }
}
