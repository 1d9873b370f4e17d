/*
 * Reply of the device info report, carrying one string, originalChannel, filled through its
 * setter.
 */
package com.tornetra.animal_elimination.http.bean;

/**
 * 上报设备信息的返回：服务器记录的原始渠道
 */
public class SetDeviceInfoResponse {

    private String originalChannel;

    public String getOriginalChannel() {
        return originalChannel;
    }

    public void setOriginalChannel(String originalChannel) {
        this.originalChannel = originalChannel;
    }
}
