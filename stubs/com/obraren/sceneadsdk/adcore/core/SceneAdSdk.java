package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obraren.sceneadsdk.adcore.web.CommonWebViewActivity;
import com.obraren.sceneadsdk.base.SdkContextProvider;

/**
 * Stand-in for the ad SDK's entry point (the real ad SDK is not served here). init keeps the
 * Application and the params and hands the context to the SDK's other stand-ins; the logout page
 * is a web page under the server setting (system property "server.url").
 */
public class SceneAdSdk {

    private static Application application;
    private static SceneAdParams params;
    private static String activityChannel;

    public static void init(Application application, SceneAdParams params) {
        SceneAdSdk.application = application;
        SceneAdSdk.params = params;
        SdkContextProvider.init(application);
    }

    public static Application getApplication() {
        return application;
    }

    public static SceneAdParams getParams() {
        return params;
    }

    public static boolean isDebug() {
        return params != null && params.isDebug();
    }

    public static String getPrdid() {
        return params != null ? params.getPrdid() : null;
    }

    /**
     * 活动渠道：updateActivityChannel 设置过的渠道，否则是 init 时的渠道
     */
    public static String getActivityChannel() {
        if (activityChannel != null) {
            return activityChannel;
        }
        return params != null ? params.getChannel() : null;
    }

    public static void updateActivityChannel(String channel) {
        activityChannel = channel;
    }

    /**
     * 替身：这里的用户从未注销过账号，所以启动时不打开注销页
     */
    public static void checkUserLogout(Activity activity) {
    }

    /**
     * 打开注销页
     */
    public static void openLogoutPage(Activity activity) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("htmlUrl", System.getProperty("server.url", "http://127.0.0.1:8080")
                + "/scenead_frontend_service/logout.html?prdid=" + getPrdid());
        activity.startActivity(intent);
    }
}
