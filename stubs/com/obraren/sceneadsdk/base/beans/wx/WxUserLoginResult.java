package com.obraren.sceneadsdk.base.beans.wx;

/**
 * Stand-in for the ad SDK's account login result bean (the real ad SDK is not served here): whether
 * the account has WeChat and Alipay bound.
 */
public class WxUserLoginResult {

    private boolean bindWeixinFlag;
    private boolean bindAliFlag;

    public boolean isBindWeixinFlag() {
        return bindWeixinFlag;
    }

    public void setBindWeixinFlag(boolean bindWeixinFlag) {
        this.bindWeixinFlag = bindWeixinFlag;
    }

    public boolean isBindAliFlag() {
        return bindAliFlag;
    }

    public void setBindAliFlag(boolean bindAliFlag) {
        this.bindAliFlag = bindAliFlag;
    }
}
