/*
 * Builds the addresses of the app's H5 pages by appending fixed paths to the server URL, which is
 * read again on every call, so a changed server address is picked up.
 */
package com.tornetra.animal_elimination.common;

import com.tornetra.animal_elimination.AppConfig;

/**
 * H5 页面地址（服务器地址之下）
 */
public class WebUrls {

    public static String getServiceUrl() {
        return AppConfig.getServerUrl() + "/h5/service_agreement.html";
    }

    public static String getPrivacyPolicyUrl() {
        return AppConfig.getServerUrl() + "/h5/privacy_policy.html";
    }

    public static String getUserAgreementUrl() {
        return AppConfig.getServerUrl() + "/h5/user_agreement.html";
    }

    public static String getCustomerServiceUrl() {
        return AppConfig.getServerUrl() + "/h5/customer_service.html";
    }
}
