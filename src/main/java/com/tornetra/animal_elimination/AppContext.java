/*
 * Process-wide application object that publishes itself as a static instance, loads the saved
 * access token and privacy consent from preferences at startup, and holds flags that other screens
 * read and change. SDKs that need consent start here only when the stored flag is already true;
 * otherwise initDangerSDK stays public for a later call.
 */
package com.tornetra.animal_elimination;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.tornetra.animal_elimination.utils.ChannelUtils;
import com.tornetra.animal_elimination.utils.PrefsUtils;

/**
 * 应用 Application
 */
public class AppContext extends Application {

    public static AppContext instance;

    /**
     * 用户是否已同意隐私协议
     */
    public static boolean privacyAgreed = false;

    /**
     * 是否允许显示开屏广告
     */
    public boolean canShowStart = true;
    /**
     * 应用商店审核隐藏
     */
    public boolean storeCheckHide = true;
    public String token = "";
    public boolean isUserTypeA = false;
    public int eightUserType = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so code run later in this method and afterwards can reach
        // the application through the static field.
        instance = this;
        Utils.init(this);
        // okdownload 的 ContentProvider 不在本应用的 manifest 里，由这里给它 context
        OkDownloadProvider.context = this;
        token = PrefsUtils.getString("access_token");
        privacyAgreed = PrefsUtils.getBoolean("isAgreePrivacyAgreement", false);
        if (privacyAgreed) {
            initDangerSDK();
        }
    }

    /**
     * 初始化需要用户同意隐私协议后才能初始化的SDK
     */
    public void initDangerSDK() {
        SceneAdSdk.init(this, new SceneAdParams(AppConfig.DEBUG, AppConfig.SUB_VERSION, ChannelUtils.getChannelId()));
    }
}
