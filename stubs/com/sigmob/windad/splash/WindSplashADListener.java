package com.sigmob.windad.splash;

import com.sigmob.windad.WindAdError;

/**
 * Stand-in for Sigmob's splash ad listener (Sigmob's ad SDK is not served here); each callback gets
 * the placement id.
 */
public interface WindSplashADListener {

    void onSplashAdSuccessLoad(String placementId);

    void onSplashAdFailToLoad(WindAdError error, String placementId);

    void onSplashAdSuccessPresent(String placementId);

    void onSplashAdFailToPresent(WindAdError error, String placementId);

    void onSplashAdClicked(String placementId);

    void onSplashClosed(String placementId);
}
