package com.huawei.android.hms.agent.push.handler;

/**
 * Stand-in for Huawei HMS Agent's push-token callback (Huawei's push service is not served here).
 */
public interface GetTokenHandler {
    void onResult(int rst);
}
