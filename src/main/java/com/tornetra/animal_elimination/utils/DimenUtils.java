/*
 * Adds the screen width in pixels, read from the system display metrics on every call.
 */
package com.tornetra.animal_elimination.utils;

import android.content.res.Resources;

import unnamed.DensityUtils;

/**
 * 尺寸：dp2px 继承自 DensityUtils
 */
public class DimenUtils extends DensityUtils {

    public static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
