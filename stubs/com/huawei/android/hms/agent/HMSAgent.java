package com.huawei.android.hms.agent;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

/**
 * Stand-in for Huawei's HMS Agent (Huawei's push service is not served here). connect answers
 * with a result code: success when HMS Core is installed, else HMS_NOT_INSTALLED. The token
 * request answers success once connected, else NOT_CONNECTED. No token is issued: that is the
 * push service's part.
 */
public final class HMSAgent {

    public static final int SUCCESS = 0;
    public static final int HMS_NOT_INSTALLED = -1001;
    public static final int NOT_CONNECTED = -1002;

    private static final String HMS_CORE_PACKAGE = "com.huawei.hwid";

    private static volatile boolean connected;

    public static void connect(Activity activity, ConnectHandler handler) {
        int result;
        try {
            activity.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
            result = SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            result = HMS_NOT_INSTALLED;
        }
        connected = result == SUCCESS;
        if (handler != null) {
            handler.onConnect(result);
        }
    }

    public static final class Push {

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(connected ? SUCCESS : NOT_CONNECTED);
            }
        }
    }
}
