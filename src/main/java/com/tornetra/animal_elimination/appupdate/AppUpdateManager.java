/*
 * Process-wide singleton that asks the server whether a new version exists and, if so, shows
 * AppUpdateDialog; in every other outcome it runs the caller's fallback. Its constructor registers
 * a receiver on the application context for the service's progress and pause broadcasts, and
 * forwards them to the current dialog and an optional listener. The action and extra constants
 * below are the contract shared by the dialog, the service and the receiver.
 */
package com.tornetra.animal_elimination.appupdate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tornetra.animal_elimination.AppContext;
import com.tornetra.animal_elimination.http.HttpClient;
import com.tornetra.animal_elimination.http.bean.CheckUpdateResponse;
import com.tornetra.animal_elimination.http.bean.HttpResult;
import com.tornetra.animal_elimination.http.header.BaseRequestData;

import unnamed.HttpSuccessCallback;

/**
 * 应用更新管理
 */
public class AppUpdateManager {

    /**
     * Holds only the most recent dialog. Each showUpdateDialog replaces it, and broadcasts go to
     * whichever dialog is current.
     */
    private AppUpdateDialog updateDialog;
    private DownloadProgressListener progressListener;
    /**
     * The receiver is created inside the constructor and not kept in a field, so it stays
     * registered for the life of the process.
     */
    private static AppUpdateManager instance;

    private AppUpdateManager() {
        registerReceiver();
    }

    /**
     * Lazy creation. The first call also registers the receiver, so progress is relayed only after
     * getInstance has run once.
     */
    public static AppUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AppUpdateManager.class) {
                if (instance == null) {
                    instance = new AppUpdateManager();
                }
            }
        }
        return instance;
    }

    public void setProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    private void registerReceiver() {
        AppUpdateReceiver appUpdateReceiver = new AppUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DOWNLOAD_PROGRESS);
        filter.addAction(ACTION_DOWNLOAD_PAUSE);
        AppContext.instance.registerReceiver(appUpdateReceiver, filter);
    }

    public void resumeDialog() {
        if (updateDialog != null) {
            updateDialog.onResume();
        }
    }

    public void pauseDialog() {
        if (updateDialog != null) {
            updateDialog.onPause();
        }
    }

    /**
     * The fallback runs once for null data, a false update flag, a flag with no config, or any
     * request error (the throwable is ignored). When a dialog is shown instead, the fallback waits
     * until the user taps close. A forced update hides that button, so in that case the fallback
     * is not run.
     */
    public void checkUpdate(Activity activity, Runnable fallback) {
        HttpClient.instance.post(
                "/callshow-account/api/sys/app/update",
                new BaseRequestData(),
                new HttpSuccessCallback<HttpResult<CheckUpdateResponse>>() {
                    @Override
                    public void onSuccess(HttpResult<CheckUpdateResponse> result) {
                        CheckUpdateResponse checkUpdateResponse = result.getData();
                        if (checkUpdateResponse != null) {
                            // All three no-update outcomes below run the same fallback: null data,
                            // updateFlag false, or a true flag without a config.
                            boolean hasNewVersion = checkUpdateResponse.isUpdateFlag();
                            if (hasNewVersion) {
                                CheckUpdateResponse.Config updateConfig = checkUpdateResponse.getConfig();
                                if (updateConfig != null) {
                                    showUpdateDialog(activity, updateConfig, fallback);
                                } else {
                                    if (fallback != null) {
                                        fallback.run();
                                    }
                                }
                            } else {
                                if (fallback != null) {
                                    fallback.run();
                                }
                            }
                        } else {
                            if (fallback != null) {
                                fallback.run();
                            }
                        }
                    }
                },
                throwable -> runFallback(fallback, (Throwable) throwable)
        );
    }

    private static void runFallback(Runnable runnable, Throwable e) throws Exception {
        if (runnable != null) {
            runnable.run();
        }
    }

    private void showUpdateDialog(Activity activity, CheckUpdateResponse.Config updateConfig, Runnable fallback) {
        updateDialog = new AppUpdateDialog(activity);
        updateDialog.setAppUpdateInfo(updateConfig);
        updateDialog.show();
        // The listener is attached after show(). That works because it is read only when close is
        // tapped.
        updateDialog.setDialogCloseListener(() -> runCallback(fallback));
    }

    private static void runCallback(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Action and extra names shared with AppUpdateService, which sends them, and AppUpdateDialog,
     * which puts the URL and path; renaming either side breaks the link.
     */
    public static final String ACTION_DOWNLOAD_PROGRESS = "com.lxhbq.mjba.action.DOWNLOAD_PROGRESS";
    public static final String PROGRESS_EXTRA = "progress";
    public static final String ACTION_DOWNLOAD_PAUSE = "com.lxhbq.mjba.action.DOWNLOAD_PAUSE";
    public static final String DOWNLOAD_URL_EXTRA = "download_url";
    public static final String FILE_PATH_EXTRA = "file_path";

    public class AppUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores intents without an action; any other action falls through the switch
            // untouched.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case ACTION_DOWNLOAD_PROGRESS:
                    // A missing extra reads as 0, so both the listener and the dialog see zero
                    // progress.
                    float progress = intent.getFloatExtra(PROGRESS_EXTRA, 0f);
                    if (progressListener != null) progressListener.onProgress(progress);
                    if (updateDialog != null) updateDialog.updateProgress(progress);
                    break;
                case ACTION_DOWNLOAD_PAUSE:
                    if (updateDialog != null) updateDialog.onDownloadPause();
                    break;
            }
        }
    }

    /**
     * Optional observer of the same fractions the dialog receives, reaching 1.0 on a successful or
     * already cached download.
     */
    public interface DownloadProgressListener {
        void onProgress(float progress);
    }

}
