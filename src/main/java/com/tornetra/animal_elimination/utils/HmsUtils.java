/*
 * Reports whether the package named by HMS_PACKAGE_NAME is installed by asking PackageManager for
 * its info.
 */
package com.tornetra.animal_elimination.utils;

import android.content.pm.PackageManager;

import com.tornetra.animal_elimination.AppContext;

/**
 * 华为 HMS
 */
public class HmsUtils {

    private static final String HMS_PACKAGE_NAME = "com.huawei.hwid";

    /**
     * 是否安装了华为 HMS Core
     */
    public static boolean isHmsAvailable() {
        try {
            AppContext.instance.getPackageManager().getPackageInfo(HMS_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
