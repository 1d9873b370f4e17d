/*
 * Hides the navigation bar in sticky immersive mode, where a swipe shows it briefly before it
 * hides again, and lets the layout extend under it.
 */
package com.tornetra.animal_elimination.utils;

import android.app.Activity;
import android.view.View;

/**
 * 导航栏
 */
public class NavBarUtils {

    /**
     * 隐藏虚拟按键，沉浸式全屏
     */
    public static void hideVirtualButton(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
