/*
 * Builds the public Downloads path for a version's APK, creating the per-package folder first.
 */
package com.tornetra.animal_elimination.utils;

import android.os.Environment;

import com.tornetra.animal_elimination.AppContext;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 该版本安装包的保存路径：Download/<包名>/<versionName>.apk
     */
    public static String getApkFilePath(String versionName) {
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + AppContext.instance.getPackageName();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // For versionName 1.2.0 the path ends in the package folder with 1.2.0.apk; the path is
        // returned even if mkdirs did not create the folder.
        return dirPath + File.separator + versionName + ".apk";
    }
}
