/*
 * Reply of the filter switch, holding one boolean filled through setIsFilter and read through
 * isFilter.
 */
package com.tornetra.animal_elimination.http.bean;

/**
 * 审核过滤开关：是否隐藏审核内容
 */
public class CommonFilterResponse {

    private boolean isFilter;

    public boolean isFilter() {
        return isFilter;
    }

    public void setIsFilter(boolean isFilter) {
        this.isFilter = isFilter;
    }
}
