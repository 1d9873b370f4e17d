package com.obraren.sceneadsdk.deviceActivate;

/**
 * Stand-in for the ad SDK's device activation manager (the real ad SDK is not served here): keeps
 * whether the account login succeeded.
 */
public class DeviceActivateManager {

    private static final DeviceActivateManager INSTANCE = new DeviceActivateManager();

    private volatile boolean loginSuccess;

    public static DeviceActivateManager getInstance() {
        return INSTANCE;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    public boolean isLoginSuccess() {
        return loginSuccess;
    }
}
