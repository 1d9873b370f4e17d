package com.obraren.sceneadsdk.base.utils;

import java.io.File;

/**
 * Stand-in for the ad SDK's file helper (the real ad SDK is not served here): a file name's
 * extension and making a folder.
 */
public class FileUtils {

    /**
     * 扩展名（最后一个点之后）；没有点时返回原文件名
     */
    public static String getFileExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(dot + 1);
    }

    /**
     * 建目录（含父目录）；已存在或建成返回 true
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
