package com.obraren.sceneadsdk.base.services.function;

/**
 * Stand-in for the ad SDK's lock-screen function interface (the real ad SDK is not served here).
 */
public interface FunctionLS {

    void setEnable(boolean isEnable);

    void setType(LSType type);

    boolean isEnable();

    /**
     * 锁屏样式
     */
    enum LSType {
        DEFAULT,
        NEWS
    }
}
