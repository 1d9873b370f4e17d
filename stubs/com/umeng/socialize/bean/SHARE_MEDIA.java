package com.umeng.socialize.bean;

/**
 * Stand-in for UMeng share SDK's platform list (the sign-in SDK is not served here).
 */
public enum SHARE_MEDIA {
    /**
     * Only WEIXIN is listed here, while UMeng's own SHARE_MEDIA also lists QQ, SINA and many other
     * platforms.
     */
    WEIXIN("com.tencent.mm");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /** The package of the platform's own app. */
    public String getAppPackage() {
        return appPackage;
    }
}
