package com.obraren.sceneadsdk.adcore.core;

/**
 * Stand-in for the ad SDK's init parameters (the real ad SDK is not served here): debug flag,
 * product id and channel.
 */
public class SceneAdParams {

    private final boolean debug;
    private final String prdid;
    private final String channel;

    public SceneAdParams(boolean debug, String prdid, String channel) {
        this.debug = debug;
        this.prdid = prdid;
        this.channel = channel;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getPrdid() {
        return prdid;
    }

    public String getChannel() {
        return channel;
    }
}
