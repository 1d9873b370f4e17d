package com.obraren.sceneadsdk.base.services.function;

import com.obraren.sceneadsdk.base.services.function.insideguide.InsideGuideDetail;
import com.obraren.sceneadsdk.base.services.function.insideguide.InsideGuideDownloadListener;

/**
 * Stand-in for the ad SDK's inside-guide (guided app install) function interface (the real ad SDK
 * is not served here).
 */
public interface FunctionInsideGuide {

    InsideGuideDetail check();

    void install(String filePath);

    void download();

    void setDownloadListener(InsideGuideDownloadListener listener);
}
