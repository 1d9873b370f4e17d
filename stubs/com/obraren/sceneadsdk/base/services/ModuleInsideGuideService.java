package com.obraren.sceneadsdk.base.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.obraren.sceneadsdk.base.SdkContextProvider;
import com.obraren.sceneadsdk.base.services.function.insideguide.InsideGuideDetail;
import com.obraren.sceneadsdk.base.services.function.insideguide.InsideGuideDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the ad SDK's inside-guide module (the real module and its config are not served
 * here): check answers the app to guide to that the run or test set (setDetail; null when none);
 * download fetches its APK into the app's cache with progress to the listener on the main looper;
 * install opens Android's package installer for the file.
 */
public class ModuleInsideGuideService implements IModuleInsideGuideService {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile InsideGuideDetail detail;
    private volatile InsideGuideDownloadListener listener;

    public void setDetail(InsideGuideDetail detail) {
        this.detail = detail;
    }

    @Override
    public InsideGuideDetail check() {
        return detail;
    }

    @Override
    public void download() {
        InsideGuideDetail current = detail;
        if (current == null) {
            notifyFail("no inside guide app");
            return;
        }
        File file = new File(SdkContextProvider.getContext().getCacheDir(), current.getPackageName() + ".apk");
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(current.getDownloadUrl()).openConnection();
                int total = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            int progress = (int) (done * 100 / total);
                            mainHandler.post(() -> {
                                if (listener != null) {
                                    listener.onProgress(progress);
                                }
                            });
                        }
                    }
                }
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onFinish(file.getAbsolutePath());
                    }
                });
            } catch (Exception e) {
                notifyFail(String.valueOf(e.getMessage()));
            }
        }, "InsideGuideDownload").start();
    }

    private void notifyFail(String message) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onFail(message);
            }
        });
    }

    @Override
    public void install(String filePath) {
        Context context = SdkContextProvider.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void setDownloadListener(InsideGuideDownloadListener listener) {
        this.listener = listener;
    }
}
