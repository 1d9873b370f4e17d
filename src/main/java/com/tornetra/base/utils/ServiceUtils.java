/*
 * Scans the running services that ActivityManager reports for a class name match, returning false
 * when the manager or the list is unavailable.
 */
package com.tornetra.base.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务工具
 */
public class ServiceUtils {

    /**
     * 名为 name（完整类名或简单类名）的服务是否在运行
     */
    public static boolean isServiceRunning(Context context, String name) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            String className = info.service.getClassName();
            // The dot keeps suffix matches on class boundaries: PushService matches
            // com.a.PushService but not com.a.MyPushService.
            if (className.equals(name) || className.endsWith("." + name)) {
                return true;
            }
        }
        return false;
    }
}
