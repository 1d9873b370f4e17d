/*
 * Holds the access token returned by login, filled from JSON through its setter.
 */
package com.tornetra.animal_elimination.http.bean;

/**
 * 登录返回的 accessToken
 */
public class AuthResponse {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
