package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obraren.sceneadsdk.adcore.web.CommonWebViewActivity;
import com.obraren.sceneadsdk.base.SdkContextProvider;

/**
 * Stand-in for the ad SDK's entry point (the real ad SDK is not served here). init keeps the
 * Application and the params and hands the context to the SDK's other stand-ins; the logout page
 * is a web page under the server setting (system property "server.url").
 */
public class SceneAdSdk {

    private static final String PREFS_NAME = "scenesdkother";
    private static final String KEY_USER_LOGOUT = "key_user_logout";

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
     * 用户申请过注销（打开过注销页）时，每次启动都再次打开注销页
     */
    public static void checkUserLogout(Activity activity) {
        if (activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_USER_LOGOUT, false)) {
            startLogoutPage(activity);
        }
    }

    /**
     * 打开注销页并记下用户申请了注销
     */
    public static void openLogoutPage(Activity activity) {
        activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_USER_LOGOUT, true).apply();
        startLogoutPage(activity);
    }

    private static void startLogoutPage(Activity activity) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("htmlUrl", System.getProperty("server.url", "http://127.0.0.1:8080")
                + "/scenead_frontend_service/logout.html?prdid=" + getPrdid());
        activity.startActivity(intent);
    }
}
