package com.obraren.sceneadsdk.adcore.core;

/**
 * Stand-in for the ad SDK's ad listener (the real ad SDK is not served here): the callbacks an ad
 * loader reports to.
 */
public interface IAdListener {

    void onAdLoaded();

    void onAdFailed(String msg);

    void onAdShowed();

    void onAdClicked();

    void onAdClosed();

    void onVideoFinish();

    void onRewardFinish();
}
