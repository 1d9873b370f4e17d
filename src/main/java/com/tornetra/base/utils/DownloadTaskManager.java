/*
 * One shared instance, created by the first getInstance call, keeps the application context used
 * for storage, receivers and the installer. startDownload queues an OkDownload task. Only a task
 * that completes with a file posts the completed event, starts watching for the package and
 * launches the system installer through ApkUtils. The watcher is a receiver that posts the
 * installed event for the matching package and then unregisters itself.
 */
package com.tornetra.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import unnamed.DownloadTaskEvent;

/**
 * 游戏里的应用下载任务：下载 APK，完成后通知游戏（DownloadTaskEvent 2）并安装；该应用安装后通知游戏（DownloadTaskEvent 3）
 */
public class DownloadTaskManager {

    private static DownloadTaskManager instance;

    private final Context mContext;

    private DownloadTaskManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DownloadTaskManager getInstance(Context context) {
        // Later calls return the first instance and ignore their context.
        if (instance == null) {
            instance = new DownloadTaskManager(context);
        }
        return instance;
    }

    public void startDownload(int taskId, String packageName, String appName, String title, String url) {
        File dir = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "tasks");
        // Files go to the app's external Downloads/tasks folder, named after the package, e.g.
        // com.example.game.apk. Because setPassIfAlreadyCompleted is false, a completed file there
        // is downloaded again.
        DownloadTask task = new DownloadTask.Builder(url, dir)
                .setFilename(packageName + ".apk")
                .setPassIfAlreadyCompleted(false)
                .build();
        task.setTag(title);
        task.enqueue(new DownloadListener2() {
            @Override
            public void taskStart(DownloadTask task) {
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
                // Errors, cancels and other end causes post nothing and install nothing.
                if (cause != EndCause.COMPLETED || task.getFile() == null) {
                    return;
                }
                EventBus.getDefault().post(new DownloadTaskEvent(2, taskId));
                // The receiver is registered before the installer starts, so the package-added
                // broadcast cannot arrive before it exists.
                watchInstall(taskId, packageName);
                ApkUtils.instance.installApk(task.getFile().getAbsolutePath(), mContext);
            }
        });
    }

    /**
     * 该包名的应用安装后通知游戏
     */
    private void watchInstall(int taskId, String packageName) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast data has the form package:name, so getSchemeSpecificPart gives the
                // bare package name to compare.
                if (intent.getData() != null && packageName.equals(intent.getData().getSchemeSpecificPart())) {
                    context.unregisterReceiver(this);
                    EventBus.getDefault().post(new DownloadTaskEvent(3, taskId));
                }
            }
        }, filter);
    }
}
