/*
 * Request body for the filter switch, carrying one integer type plus the common channel, version,
 * device and token fields from BaseRequestData.
 */
package com.tornetra.animal_elimination.http.bean;

import com.tornetra.animal_elimination.http.header.BaseRequestData;

/**
 * 审核过滤开关请求
 */
public class CommonFilterRequest extends BaseRequestData {

    private int type;

    public CommonFilterRequest(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
