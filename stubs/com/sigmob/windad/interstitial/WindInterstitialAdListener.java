package com.sigmob.windad.interstitial;

import com.sigmob.windad.WindAdError;

/**
 * Stand-in for Sigmob's interstitial ad listener (Sigmob's ad SDK is not served here); each
 * callback gets the placement id.
 */
public interface WindInterstitialAdListener {

    void onInterstitialAdPreLoadSuccess(String placementId);

    void onInterstitialAdPreLoadFail(String placementId);

    void onInterstitialAdLoadSuccess(String placementId);

    void onInterstitialAdPlayStart(String placementId);

    void onInterstitialAdPlayEnd(String placementId);

    void onInterstitialAdClicked(String placementId);

    void onInterstitialAdClosed(String placementId);

    void onInterstitialAdLoadError(WindAdError error, String placementId);

    void onInterstitialAdPlayError(WindAdError error, String placementId);
}
