package com.obraren.sceneadsdk.base.services.function.insideguide;

/**
 * Stand-in for the ad SDK's inside-guide download listener (the real ad SDK is not served here).
 */
public interface InsideGuideDownloadListener {

    void onProgress(int percent);

    void onFinish(String filePath);

    void onFail(String message);
}
