package com.tornetra.animal_elimination;

import android.app.Application;

/**
 * 应用 Application
 */
public class AppContext extends Application {

    public static AppContext instance;

    /**
     * 用户是否已同意隐私协议
     */
    public static boolean privacyAgreed = false;

    public boolean canShowStart = true;
    public boolean storeCheckHide = true;
    public String token = "";
    public boolean isUserTypeA = false;
    public int eightUserType = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 初始化需要用户同意隐私协议后才能初始化的SDK
     */
    public void initDangerSDK() {
    }
}
