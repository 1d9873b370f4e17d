package com.obraren.sceneadsdk.base.services;

import com.obraren.sceneadsdk.base.services.function.FunctionLS;

/**
 * Stand-in for the ad SDK's lock-screen module (the real module is not served here): keeps whether
 * the lock screen is enabled and its type.
 */
public class ModuleLSService implements IModuleLSService {

    private volatile boolean enable;
    private volatile FunctionLS.LSType type;

    @Override
    public void setEnable(boolean isEnable) {
        enable = isEnable;
    }

    @Override
    public void setType(FunctionLS.LSType type) {
        this.type = type;
    }

    @Override
    public boolean isEnable() {
        return enable;
    }

    public FunctionLS.LSType getType() {
        return type;
    }
}
