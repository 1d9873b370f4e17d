package com.huawei.android.hms.agent.common.handler;

/**
 * Stand-in for Huawei HMS Agent's connect callback (Huawei's push service is not served here).
 */
public interface ConnectHandler {
    void onConnect(int rst);
}
