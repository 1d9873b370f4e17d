package com.sigmob.windad.rewardedVideo;

/**
 * Stand-in for Sigmob's reward info (Sigmob's ad SDK is not served here): whether the video was
 * watched to the end, which earns the reward.
 */
public class WindRewardInfo {

    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
