/*
 * Builder for runtime permission requests: of sets the permissions, onDenied and onResult set
 * optional callbacks, and start checks which are missing and asks only for those through the
 * activity's result registry. The result is split into permanently denied permissions, reported
 * first, and an overall granted flag, reported last.
 */
package com.tornetra.animal_elimination.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 运行时权限申请：PermissionRequest.of(...).onDenied(...).onResult(...).start(activity)
 */
public class PermissionRequest {

    /**
     * Shared counter, so each registration gets a distinct registry key and several requests can
     * be in flight at once.
     */
    private static final AtomicInteger sNextKey = new AtomicInteger();

    private final String[] mPermissions;
    private PermissionCallback mDeniedCallback;
    private ResultListener mResultListener;

    private PermissionRequest(String[] permissions) {
        mPermissions = permissions;
    }

    public static PermissionRequest of(String... permissions) {
        return new PermissionRequest(permissions);
    }

    public PermissionRequest onDenied(PermissionCallback callback) {
        mDeniedCallback = callback;
        return this;
    }

    public PermissionRequest onResult(ResultListener listener) {
        mResultListener = listener;
        return this;
    }

    /**
     * 已全部授权时直接回调；否则向系统申请，结果回来后先回调被永久拒绝（不再询问）的权限，再回调是否全部授权
     */
    public void start(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Delivered synchronously when nothing is missing, so callbacks must be set before
            // start.
            deliver(true);
            return;
        }
        // The activity must be a ComponentActivity; registering on the registry directly, rather
        // than through registerForActivityResult, allows this after onCreate.
        ComponentActivity componentActivity = (ComponentActivity) activity;
        // One-element array, so the callback can reach its own launcher and unregister it after
        // the single result.
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = componentActivity.getActivityResultRegistry().register(
                "permission_request_" + sNextKey.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    onPermissionsResult(activity, result);
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    private void onPermissionsResult(Activity activity, Map<String, Boolean> result) {
        List<String> deniedForever = new ArrayList<>();
        boolean allGranted = true;
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            if (!Boolean.TRUE.equals(entry.getValue())) {
                allGranted = false;
                // A denied permission with no rationale to show is treated as denied forever.
                // Example: with camera granted earlier and location denied with don't ask again,
                // only location is requested, onDenied gets location, and onResult then gets
                // false.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, entry.getKey())) {
                    deniedForever.add(entry.getKey());
                }
            }
        }
        if (!deniedForever.isEmpty() && mDeniedCallback != null) {
            mDeniedCallback.onDenied(deniedForever.toArray(new String[0]), activity);
        }
        // An empty result, such as a dismissed request, counts as not granted.
        deliver(allGranted && !result.isEmpty());
    }

    private void deliver(boolean allGranted) {
        if (mResultListener != null) {
            mResultListener.onResult(allGranted);
        }
    }

    public interface ResultListener {
        void onResult(boolean allGranted);
    }
}
