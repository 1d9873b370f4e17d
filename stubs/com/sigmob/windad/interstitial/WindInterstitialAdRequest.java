package com.sigmob.windad.interstitial;

import com.sigmob.windad.WindAdRequest;

import java.util.Map;

/**
 * Stand-in for Sigmob's interstitial ad request (Sigmob's ad SDK is not served here).
 */
public class WindInterstitialAdRequest extends WindAdRequest {

    public WindInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options);
    }
}
