/*
 * Common fields sent with every request body that extends this class: channel id, app version
 * name, the device's ANDROID_ID and the current token. The field initializers read them when the
 * request object is built, so AppContext.instance must already be set, and a token changed later
 * is not seen by requests built earlier.
 */
package com.tornetra.animal_elimination.http.header;

import android.provider.Settings;

import com.tornetra.animal_elimination.AppConfig;
import com.tornetra.animal_elimination.AppContext;
import com.tornetra.animal_elimination.utils.ChannelUtils;

/**
 * 每个请求都带的应用和设备信息
 */
public class BaseRequestData {

    private String channelId = ChannelUtils.getChannelId();
    private String appVersion = AppConfig.VERSION_NAME;
    private String deviceId = Settings.Secure.getString(AppContext.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    private String token = AppContext.instance.token;

    public String getChannelId() {
        return channelId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }
}
