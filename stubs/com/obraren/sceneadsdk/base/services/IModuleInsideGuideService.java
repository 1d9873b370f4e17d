package com.obraren.sceneadsdk.base.services;

import com.obraren.sceneadsdk.base.services.function.insideguide.InsideGuideDetail;
import com.obraren.sceneadsdk.base.services.function.insideguide.InsideGuideDownloadListener;

/**
 * Stand-in for the ad SDK's inside-guide (guided app install) module service interface (the real
 * ad SDK is not served here).
 */
public interface IModuleInsideGuideService {

    InsideGuideDetail check();

    void download();

    void install(String filePath);

    void setDownloadListener(InsideGuideDownloadListener listener);
}
