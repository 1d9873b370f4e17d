/*
 * IntentService that downloads the update APK to the path it is given and installs it. Before
 * downloading, it compares an MD5 stored in preferences under the download URL with the MD5 of any
 * existing file; on a match it reports full progress and installs at once. Otherwise an okdownload
 * task runs and broadcasts progress fractions. When it completes with the expected length, the
 * file's MD5 is stored under the URL, 1.0 is reported and the APK is installed; any other ending
 * broadcasts a pause. AppUpdateManager's receiver turns these broadcasts into dialog updates.
 */
package com.tornetra.animal_elimination.appupdate;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.tornetra.animal_elimination.AppContext;
import com.tornetra.animal_elimination.utils.PrefsUtils;
import com.tornetra.base.utils.ApkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

/**
 * 更新 service
 */
public class AppUpdateService extends IntentService {

    public AppUpdateService() {
        super("AppUpdateService");
    }

    /**
     * Extra constructor; the system creates the service through the no-argument one.
     */
    public AppUpdateService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String downloadUrl = intent.getStringExtra(AppUpdateManager.DOWNLOAD_URL_EXTRA);
        String filePath = intent.getStringExtra(AppUpdateManager.FILE_PATH_EXTRA);

        // Both extras are put by AppUpdateDialog; without a path, new File would throw.
        File apkFile = new File(filePath);

        // The URL itself is the preference key, so each distinct URL has its own stored hash,
        // written only after a complete download.
        String apkFileMd5 = PrefsUtils.instance.getString(downloadUrl, "");
        if (!TextUtils.isEmpty(apkFileMd5) && apkFile.exists()) {
            // Base64.DEFAULT ends its output with a newline. Stripping it here and before storing
            // keeps both values in the same form.
            String apkMd5Str = computeFileMd5(apkFile).replace("\n", "");
            if (TextUtils.equals(apkFileMd5, apkMd5Str)) {
                Intent broadcastIntent = new Intent(AppUpdateManager.ACTION_DOWNLOAD_PROGRESS);
                broadcastIntent.putExtra(AppUpdateManager.PROGRESS_EXTRA, 1.0f);
                sendBroadcast(broadcastIntent);

                //已下载完成
                ApkUtils.instance.installApk(filePath, AppContext.instance);
                // Returns early so no download starts for a file that already matches.
                stopSelf();
                return;
            }
        }
        // Reached when no hash is stored, the file is gone, or the hashes differ.
        startDownload(downloadUrl, apkFile);
    }

    private void startDownload(String downloadUrl, File apkFile) {
        // Progress callbacks come at most every 100 ms, which limits the broadcast rate.
        // passIfAlreadyCompleted false makes okdownload fetch the file again even if it already
        // counts it as complete. UI-thread callbacks are off because the listener only sends
        // broadcasts.
        DownloadTask task = new DownloadTask.Builder(downloadUrl, apkFile)
                .setMinIntervalMillisCallbackProcess(100)
                .setPassIfAlreadyCompleted(false)
                .setAutoCallbackToUIThread(false)
                .build();

        task.execute(new DownloadListener4WithSpeed() {
            // Total size from the breakpoint info. It is set in infoReady before progress
            // callbacks and compared with the file's length when the task ends.
            private long fileTotalLength;
            private long fileRemainingLength;
            @Override
            public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                fileTotalLength = info.getTotalLength();
                fileRemainingLength = fileTotalLength - info.getTotalOffset();
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
                // Fraction of the whole file, so a resumed download starts above zero. For
                // example, 3,000,000 of 12,000,000 bytes gives 0.25, shown as 25%.
                float progress = ((float) currentOffset) / fileTotalLength;
                Intent broadcastIntent = new Intent(AppUpdateManager.ACTION_DOWNLOAD_PROGRESS);
                broadcastIntent.putExtra(AppUpdateManager.PROGRESS_EXTRA, progress);
                sendBroadcast(broadcastIntent);
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {
                // Only COMPLETED counts. Any other cause, such as an error or a cancel, becomes a
                // pause broadcast so the dialog offers to continue.
                if (cause == EndCause.COMPLETED) {
                    //下载完成
                    File apkFile = task.getFile();
                    // If the file is missing, nothing is broadcast and the dialog stays in its
                    // progress state.
                    if (apkFile != null && apkFile.exists()) {
                        String md5 = computeFileMd5(apkFile).replace("\n", "");
                        // A length mismatch is handled as an incomplete download: no hash is
                        // stored, so the next attempt downloads again.
                        if (fileTotalLength == apkFile.length()) {
                            // The hash is stored only after the length check passes, and that
                            // stored hash is what lets a later click skip the download.
                            PrefsUtils.instance.putString(task.getUrl(), md5);
                            Intent broadcastIntent = new Intent(AppUpdateManager.ACTION_DOWNLOAD_PROGRESS);
                            broadcastIntent.putExtra(AppUpdateManager.PROGRESS_EXTRA, 1.0f);
                            sendBroadcast(broadcastIntent);
                            //已下载完成
                            ApkUtils.instance.installApk(apkFile.getAbsolutePath(), AppContext.instance);
                        } else {
                            sendBroadcast(new Intent(AppUpdateManager.ACTION_DOWNLOAD_PAUSE));
                        }
                    }
                } else {
                    //下载失败
                    Intent broadcastIntent = new Intent(AppUpdateManager.ACTION_DOWNLOAD_PAUSE);
                    sendBroadcast(broadcastIntent);
                }
                // Runs after every end cause, success or not.
                stopSelf();
            }

            @Override
            public void taskStart(DownloadTask task) {

            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {

            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {

            }
        });

    }

    /**
     * Streams the file in 8 KB chunks into an MD5 digest and returns it Base64-encoded, including
     * the trailing newline added by Base64.DEFAULT. Returns null if the file can't be opened, and
     * an empty string if reading fails or MD5 is unavailable.
     */
    public static String computeFileMd5(File file) {
        byte[] buffer = new byte[8192];
        InputStream in = null;
        String md5Str = "";
        try {
            in = new FileInputStream(file);

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            int count;
            while ((count = in.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, count);
            }
            byte[] digest = messageDigest.digest();
            md5Str = Base64.encodeToString(digest, Base64.DEFAULT);
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on every path, including the early null return.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5Str;
    }
}
