package com.sigmob.windad.splash;

import com.sigmob.windad.WindAdRequest;

import java.util.Map;

/**
 * Stand-in for Sigmob's splash ad request (Sigmob's ad SDK is not served here).
 */
public class WindSplashAdRequest extends WindAdRequest {

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options);
    }
}
