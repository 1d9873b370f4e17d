/*
 * Resolves the effective channel id: the original channel saved in preferences if it is non-empty,
 * otherwise the packaged CHANNEL_ID as text. isYingYongBao compares that id with
 * CHANNEL_YING_YONG_BAO, and isFilterChannel tests a given id against FILTER_CHANNELS.
 */
package com.tornetra.animal_elimination.utils;

import android.text.TextUtils;

import com.tornetra.animal_elimination.AppConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 渠道号
 */
public class ChannelUtils {

    /**
     * 应用宝渠道
     */
    public static final String CHANNEL_YING_YONG_BAO = "2940004";

    /**
     * 应用商店渠道：是否审核隐藏由服务器下发
     */
    private static final Set<String> FILTER_CHANNELS = new HashSet<>(Arrays.asList(CHANNEL_YING_YONG_BAO));

    /**
     * 服务器返回的原始渠道号，没有则用打包渠道号
     */
    public static String getChannelId() {
        String originalChannel = PrefsUtils.getOriginalChannel();
        // Null and empty strings both fall back to the packaged id.
        return TextUtils.isEmpty(originalChannel) ? String.valueOf(AppConfig.CHANNEL_ID) : originalChannel;
    }

    public static boolean isYingYongBao() {
        return CHANNEL_YING_YONG_BAO.equals(getChannelId());
    }

    public static boolean isFilterChannel(String channelId) {
        // Exact string match; a null id is not contained and returns false.
        return FILTER_CHANNELS.contains(channelId);
    }
}
