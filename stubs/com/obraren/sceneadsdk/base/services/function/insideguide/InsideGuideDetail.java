package com.obraren.sceneadsdk.base.services.function.insideguide;

/**
 * Stand-in for the ad SDK's inside-guide detail (the real ad SDK is not served here): the app to
 * guide the user to and where its APK is.
 */
public class InsideGuideDetail {

    private final String packageName;
    private final String downloadUrl;

    public InsideGuideDetail(String packageName, String downloadUrl) {
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
