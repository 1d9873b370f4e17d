/*
 * Callback receiving the permissions denied with don't-ask-again, plus the activity.
 */
package com.tornetra.animal_elimination.utils;

import android.app.Activity;

/**
 * 权限被永久拒绝（不再询问）时回调
 */
public interface PermissionCallback {
    void onDenied(String[] permissions, Activity activity);
}
