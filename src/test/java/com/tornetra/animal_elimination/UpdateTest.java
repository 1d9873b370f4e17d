/*
 * Drives the app-update flow end to end under Robolectric. Each test has the GameServer offer or
 * refuse an update, launches MainGameActivity, grants permissions and waits for the update dialog.
 * Pressing the update button starts AppUpdateService with an intent that carries the APK path and
 * the download URL. runService then runs that service directly and watches for either an installer
 * VIEW intent or the continue-download label. The helpers set the activity and install fields that
 * the tests read, so startWithUpdate must come before pressUpdate and runService. A fresh server
 * is started before every test and stopped after it.
 */
package com.tornetra.animal_elimination;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.tornetra.animal_elimination.appupdate.AppUpdateDialog;
import com.tornetra.animal_elimination.appupdate.AppUpdateManager;
import com.tornetra.animal_elimination.appupdate.AppUpdateService;
import com.tornetra.animal_elimination.ui.activity.MainGameActivity;
import com.tornetra.animal_elimination.ui.dialog.UpdateDialog;
import com.tornetra.animal_elimination.utils.FileUtils;
import com.tornetra.animal_elimination.utils.PrefsUtils;
import com.tornetra.server.GameServer;

import org.cocos2dx.event.CocosEvent;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static com.tornetra.animal_elimination.AppTestSupport.answerPermissions;
import static com.tornetra.animal_elimination.AppTestSupport.app;
import static com.tornetra.animal_elimination.AppTestSupport.game;
import static com.tornetra.animal_elimination.AppTestSupport.launch;
import static com.tornetra.animal_elimination.AppTestSupport.run;
import static com.tornetra.animal_elimination.AppTestSupport.runUntil;
import static com.tornetra.animal_elimination.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Path of the update-check endpoint. Tests replace its route in server.routes to answer with
     * no usable update or to throw.
     */
    private static final String UPDATE = "/callshow-account/api/sys/app/update";

    private GameServer server;
    private MainGameActivity activity;
    /**
     * Installer intent captured by runService. It stays null until a started activity intent with
     * ACTION_VIEW is seen, so null means the installer never ran.
     */
    private Intent install;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void updateDialogShowsVersionAndCloseRunsFallback() {
        // A force flag of 0 keeps the close button, and the start page stays behind the dialog.
        Dialog dialog = startWithUpdate(0);
        assertEquals("1.1.0", text(dialog, R.id.tv_app_version_name));
        assertEquals("修复若干问题", text(dialog, R.id.tv_update_des));
        // After 3.5 s the start page is still visible. The assertions below show that closing the
        // dialog is what hides it.
        run(3500);
        View startView = activity.findViewById(R.id.sv_main_start);
        assertEquals(View.VISIBLE, startView.getVisibility());

        dialog.findViewById(R.id.btn_close).performClick();
        run(100);
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, startView.getVisibility());
    }

    @Test
    public void updateButtonDownloadsWithProgressStoresMd5AndInstalls() {
        Dialog dialog = startWithUpdate(0);
        Intent intent = pressUpdate(dialog);
        // The update was offered with a size of 300 000, and the stored file must have exactly
        // that length.
        assertTrue(runService(intent));

        File apk = new File(intent.getStringExtra(AppUpdateManager.FILE_PATH_EXTRA));
        assertEquals(300_000, apk.length());
        String url = intent.getStringExtra(AppUpdateManager.DOWNLOAD_URL_EXTRA);
        // The service saves the MD5 under the download URL as the key. The expected value strips
        // newlines from computeFileMd5's result before comparing.
        assertEquals(AppUpdateService.computeFileMd5(apk).replace("\n", ""), PrefsUtils.getString(url));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Once the installer starts, the progress label still shows the downloading text with a
        // percentage, and the button switches to the install-now label.
        assertTrue(text(dialog, R.id.tv_update_text).matches("下载中\\s+\\d+%"));
        assertEquals("立即安装", text(dialog, R.id.btn_update));
    }

    @Test
    public void downloadedFileWithMatchingMd5InstallsAtOnce() throws IOException {
        // Writes a 3-byte file at the target path and records its MD5 under the URL before the
        // service runs. The service then finds a match and installs without downloading.
        Intent intent = pressUpdate(startWithUpdate(0));
        File apk = new File(intent.getStringExtra(AppUpdateManager.FILE_PATH_EXTRA));
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        PrefsUtils.putString(intent.getStringExtra(AppUpdateManager.DOWNLOAD_URL_EXTRA),
                AppUpdateService.computeFileMd5(apk).replace("\n", ""));

        assertTrue(runService(intent));
        // Proves the skip: no request under DOWNLOAD_PATH reached the server, yet the installer
        // started.
        assertTrue(server.requests().stream().noneMatch(r -> r.path.startsWith(GameServer.DOWNLOAD_PATH)));
    }

    @Test
    public void failedDownloadOffersContinue() {
        // Every download answers HTTP 500, so runService returns false and the dialog must offer
        // to continue.
        server.setDownloadError(500);
        Dialog dialog = startWithUpdate(0);
        assertFalse(runService(pressUpdate(dialog)));
        // runService can also stop on a timeout. This re-check confirms that the continue label
        // really appeared.
        assertTrue(runUntil(() -> "继续下载".equals(text(dialog, R.id.btn_update))));
        assertTrue(ShadowToast.showedToast("网络繁忙，请重试"));
    }

    @Test
    public void noUpdateNoConfigOrFailedCheckRunFallback() {
        // Nothing is offered here. The check ends in the fallback, which hides the start page
        // within 4 s and opens no dialog.
        activity = launch().get();
        answerPermissions(activity, true);
        run(4000);
        assertEquals(View.GONE, activity.findViewById(R.id.sv_main_start).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // Counts fallback calls so each check below can be told apart. The first must bring the
        // count to 1, the second to 2.
        AtomicInteger fallbacks = new AtomicInteger();
        // A reply with only isUpdateFlag set to true and no version data still ends in the
        // fallback.
        server.routes.put(UPDATE, b -> GameServer.ok(new JSONObject().fluentPut("isUpdateFlag", true)));
        AppUpdateManager.getInstance().checkUpdate(activity, fallbacks::incrementAndGet);
        assertTrue(runUntil(() -> fallbacks.get() == 1));
        // A throwing route makes the request fail, and a failed check also runs the fallback
        // without a dialog.
        server.routes.put(UPDATE, b -> {
            throw new IllegalStateException("check refused");
        });
        AppUpdateManager.getInstance().checkUpdate(activity, fallbacks::incrementAndGet);
        assertTrue(runUntil(() -> fallbacks.get() == 2));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateInGameOpensUpdateDialog() {
        // A force flag of 1 hides the close button. Later an UpdateDialog for the same version
        // becomes the latest dialog.
        Dialog start = startWithUpdate(1);
        assertEquals(View.GONE, start.findViewById(R.id.btn_close).getVisibility());
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.1.0", text(dialog, R.id.tv_app_version_name));

        dialog.findViewById(R.id.btn_update).performClick();
        // Clicking update in UpdateDialog starts AppUpdateService directly. The intent carries
        // FileUtils' APK path for 1.1.0 and a URL ending in that version's APK name, and the click
        // shows a toast.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), intent.getComponent().getClassName());
        assertEquals(FileUtils.getApkFilePath("1.1.0"), intent.getStringExtra(AppUpdateManager.FILE_PATH_EXTRA));
        assertTrue(intent.getStringExtra(AppUpdateManager.DOWNLOAD_URL_EXTRA).endsWith("/download/app-1.1.0.apk"));
        assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newVersionTipsThenEvent12DownloadsOnceIn2s() throws InterruptedException {
        // Closing the non-forced dialog leads to the showNewVersionTips game call and stores
        // newVersionName, with no UpdateDialog.
        startWithUpdate(0).findViewById(R.id.btn_close).performClick();
        assertTrue(runUntil(() -> game(activity).getGameCalls().contains("showNewVersionTips")));
        assertEquals("1.1.0", SPUtils.getInstance().getString("newVersionName"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        // Game event 12 starts the download for the stored version and sets hasNewVersionReward.
        EventBus.getDefault().post(new CocosEvent(12, null));
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(FileUtils.getApkFilePath("1.1.0"), intent.getStringExtra(AppUpdateManager.FILE_PATH_EXTRA));
        assertTrue(intent.getStringExtra(AppUpdateManager.DOWNLOAD_URL_EXTRA).endsWith("/download/app-1.1.0.apk"));
        assertTrue(SPUtils.getInstance().getBoolean("hasNewVersionReward"));

        int toasts = ShadowToast.shownToastCount();
        // A second event 12 within 2 s starts nothing and shows exactly one toast saying the
        // download is already running.
        EventBus.getDefault().post(new CocosEvent(12, null));
        assertNull(shadowOf(app()).getNextStartedService());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("新版本正在下载中", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the 2 s rule reads the wall clock
        // After 2 s, an AppUpdateService listed as running in ActivityManager still blocks a new
        // start. Once the list is cleared, event 12 starts the service again.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), AppUpdateService.class);
        ShadowActivityManager am = shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE));
        am.setServices(Collections.singletonList(running));
        EventBus.getDefault().post(new CocosEvent(12, null));
        assertNull(shadowOf(app()).getNextStartedService());
        am.setServices(Collections.emptyList());
        EventBus.getDefault().post(new CocosEvent(12, null));
        assertNotNull(shadowOf(app()).getNextStartedService());
    }

    /**
     * Offers version 1.1.0 of 300 000 bytes with the given force flag. It launches with
     * permissions granted and returns the AppUpdateDialog once it is the latest dialog.
     */
    private Dialog startWithUpdate(int forceUpdate) {
        server.offerUpdate("1.1.0", "修复若干问题", 300_000, forceUpdate);
        activity = launch().get();
        answerPermissions(activity, true);
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks update and checks that the next started service is AppUpdateService. The returned
     * intent feeds both runService and the assertions on its extras.
     */
    private static Intent pressUpdate(Dialog dialog) {
        dialog.findViewById(R.id.btn_update).performClick();
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the service as Android would; true when it started the installer. */
    private boolean runService(Intent intent) {
        // Builds the service with the captured intent and sends one start command with flags 0 and
        // start id 1.
        Robolectric.buildService(AppUpdateService.class, intent).create().startCommand(0, 1);
        // Polls until either an ACTION_VIEW intent is seen, which is then kept in install, or the
        // latest dialog's button reads the continue label. runUntil's result is ignored, so a
        // timeout just leaves install null.
        runUntil(() -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install = next;
            }
            return install != null || "继续下载".equals(text(ShadowDialog.getLatestDialog(), R.id.btn_update));
        });
        // Gives pending UI work 200 ms so the final label and button text are set before the
        // caller asserts.
        run(200);
        return install != null;
    }

    /**
     * Reads the text of a TextView by id. It throws if the view is missing, is not a TextView, or
     * the dialog is null.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
