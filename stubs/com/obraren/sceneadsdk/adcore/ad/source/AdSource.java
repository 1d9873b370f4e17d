package com.obraren.sceneadsdk.adcore.ad.source;

/**
 * Stand-in for the ad SDK's ad source (the real ad SDK is not served here): the ad network a loader
 * belongs to, by its source type (e.g. "Sigmob").
 */
public class AdSource {

    private final String sourceType;

    public AdSource(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceType() {
        return sourceType;
    }
}
