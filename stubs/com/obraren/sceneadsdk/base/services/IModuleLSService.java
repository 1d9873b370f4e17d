package com.obraren.sceneadsdk.base.services;

import com.obraren.sceneadsdk.base.services.function.FunctionLS;

/**
 * Stand-in for the ad SDK's lock-screen module service interface (the real ad SDK is not served
 * here).
 */
public interface IModuleLSService {

    void setEnable(boolean isEnable);

    void setType(FunctionLS.LSType type);

    boolean isEnable();
}
