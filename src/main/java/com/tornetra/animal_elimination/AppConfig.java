/*
 * Build-time constants for the app: debug flag, application id, build type, version code and name,
 * channel id and encoded credentials, plus the server base address.
 */
package com.tornetra.animal_elimination;

/**
 * 存放一些编译时候配置信息
 */
public final class AppConfig {

    /**
     * 是否是debug版本
     */
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.lxhbq.mjba";

    /**
     * 构建类型，debug和release
     */
    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    /**
     * 配置VERSION_CODE和VERSION_NAME
     */
    public static final int VERSION_CODE = 1000;
    public static final String VERSION_NAME = "1.0.0";

    public static final int CHANNEL_ID = 970008;

    public static final String ENCODED_SECRET = "YOUR_SECRET";
    public static final String SUB_VERSION = "15655";
    public static final String ENCODED_ID = "YOUR_APP_ID";
    public static final String ENCODED_TOKEN = "YOUR_APP_TOKEN";

    /**
     * 服务器地址：系统属性 server.url（启动和测试指向本机的服务器替身）
     */
    public static String getServerUrl() {
        // The property is read on every call and never cached. Setting server.url before a request
        // sends that request to the new server; without the property, the built-in local default
        // is used.
        return System.getProperty("server.url", "http://127.0.0.1:8080");
    }
}
