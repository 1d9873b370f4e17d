/*
 * Request body holding uid, nickname, open id, gender and icon URL, set once in the constructor
 * and exposed only through getters, which fastjson serializes together with the channel, version,
 * device and token fields inherited from BaseRequestData.
 */
package com.tornetra.animal_elimination.http.bean;

import com.tornetra.animal_elimination.http.header.BaseRequestData;

/**
 * 微信登录绑定请求
 */
public class BindWechatRequest extends BaseRequestData {

    private String uid;
    private String nickname;
    private String openId;
    private String gender;
    private String iconUrl;

    public BindWechatRequest(String uid, String nickname, String openId, String gender, String iconUrl) {
        this.uid = uid;
        this.nickname = nickname;
        this.openId = openId;
        this.gender = gender;
        this.iconUrl = iconUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public String getGender() {
        return gender;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
