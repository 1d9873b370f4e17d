package com.sigmob.windad;

import java.util.Map;

/**
 * Stand-in for Sigmob's ad request base (Sigmob's ad SDK is not served here): placement id, user id
 * and options.
 */
public class WindAdRequest {

    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;

    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public String getPlacementId() {
        return placementId;
    }
}
