package com.obraren.sceneadsdk.adcore.ad.loader;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's ad loader base (the real ad SDK is not served here): one ad source's
 * loader in a chain; when it fails, the next loader takes over.
 */
public abstract class AdLoader {

    protected AdLoader nextLoader;

    public void setNextLoader(AdLoader nextLoader) {
        this.nextLoader = nextLoader;
    }

    /**
     * 加载广告
     */
    public abstract void load();

    /**
     * 展示已加载的广告
     */
    public abstract void show(Activity activity);
}
