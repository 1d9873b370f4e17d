/*
 * Builds an ACTION_VIEW intent for an APK file and starts the system installer, choosing the URI
 * form by Android version.
 */
package com.tornetra.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.tornetra.animal_elimination.AppConfig;

import java.io.File;

/**
 * 安装包工具
 */
public class ApkUtils {

    public static final ApkUtils instance = new ApkUtils();

    private ApkUtils() {
    }

    /**
     * 调起系统安装器安装 path 处的安装包（7.0 起经 FileProvider 给出 content uri）
     */
    public void installApk(String path, Context context) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because callers may pass a non-Activity context, such as the application context
        // DownloadTaskManager uses.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for this application id, and the
            // file must lie under a path that provider exposes.
            uri = FileProvider.getUriForFile(context, AppConfig.APPLICATION_ID + ".fileprovider", file);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
