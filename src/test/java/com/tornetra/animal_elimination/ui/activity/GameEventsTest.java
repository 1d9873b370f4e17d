/*
 * Drives MainGameActivity through game events posted on the default EventBus as CocosEvent(what,
 * data). It also uses new intents, notification extras, display resizes and package broadcasts,
 * and checks the resulting game calls, started activities, stored prefs and GameServer requests.
 * up() launches, grants permissions, waits until replayGameMusic was called and the progress
 * overlay is gone, and keeps the controller for tests that send new intents. count reads the
 * server's request log by exact path. lastStarted pops the next started activity, so each call
 * consumes one intent.
 */
package com.tornetra.animal_elimination.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.web.CommonWebViewActivity;
import com.tornetra.animal_elimination.AppContext;
import com.tornetra.animal_elimination.R;
import com.tornetra.animal_elimination.common.WebUrls;
import com.tornetra.animal_elimination.utils.PrefsUtils;
import com.tornetra.server.GameServer;

import org.cocos2dx.event.CocosEvent;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.DownloadTaskEvent;

import static com.tornetra.animal_elimination.AppTestSupport.answerPermissions;
import static com.tornetra.animal_elimination.AppTestSupport.app;
import static com.tornetra.animal_elimination.AppTestSupport.game;
import static com.tornetra.animal_elimination.AppTestSupport.launch;
import static com.tornetra.animal_elimination.AppTestSupport.run;
import static com.tornetra.animal_elimination.AppTestSupport.runUntil;
import static com.tornetra.animal_elimination.AppTestSupport.showsText;
import static com.tornetra.animal_elimination.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameEventsTest {

    private static final String DEVICE_INFO = "/callshow-account/api/user/setDeviceInfo";

    private GameServer server;
    /**
     * Set only by up(). Tests that call controller.newIntent must call up() first.
     */
    private ActivityController<MainGameActivity> controller;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void event1LoggedInShowsBannerAndPlaysMusicOnce() {
        // A stored token counts as logged in, so the loaded game shows the banner with one child
        // and replays the music exactly once.
        PrefsUtils.putString("access_token", "t1");
        MainGameActivity a = up();
        View banner = a.findViewById(R.id.fl_bottom_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, ((ViewGroup) banner).getChildCount());
        assertEquals(1, Collections.frequency(game(a).getGameCalls(), "replayGameMusic"));
    }

    @Test
    public void event2ShowsStartPageOnceMoreThenFinishes() {
        MainGameActivity a = up();
        assertEquals(View.GONE, a.findViewById(R.id.fl_bottom_banner).getVisibility());
        // Device-info request count before event 2. Event 2 must add none while it shows the start
        // page and then finishes the activity.
        long reports = count(DEVICE_INFO);
        post(2, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.sv_main_start).getVisibility());
        assertTrue(runUntil(a::isFinishing));
        assertEquals(reports, count(DEVICE_INFO));
    }

    @Test
    public void event10TurnsStartAdsOffOnlyOnceLoaded() {
        ActivityController<MainGameActivity> c = launch();
        // Event 10 before loading leaves canShowStart true. After up(), the same event turns it
        // false.
        post(10, null);
        assertTrue(AppContext.instance.canShowStart);
        MainGameActivity a = up(c);
        post(10, null);
        assertFalse(AppContext.instance.canShowStart);
        // the start page shown again by a new intent ends with no ad
        c.newIntent(new Intent());
        run(500);
        View start = a.findViewById(R.id.sv_main_start);
        assertFalse(showsText(start, "广告"));
        assertEquals(View.GONE, start.getVisibility());
    }

    @Test
    public void destroyedActivityNoLongerAnswersEvents() {
        // The first activity is destroyed before a second one launches. Exactly one ShareActivity
        // start for event 22 shows that the destroyed activity no longer answers.
        launch().pause().stop().destroy();
        launch();
        post(22, null);
        int shares = 0;
        // Drains every started intent and counts those aimed at ShareActivity.
        for (Intent started; (started = lastStarted()) != null; ) {
            shares += new ComponentName(app(), ShareActivity.class).equals(started.getComponent()) ? 1 : 0;
        }
        assertEquals(1, shares);
    }

    @Test
    public void events11And22OpenCustomerServiceAndShare() {
        up();
        post(11, null);
        assertEquals(CustomerServiceActivity.class.getName(), lastStarted().getComponent().getClassName());
        post(22, null);
        assertEquals(ShareActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void event16SendsPendingReportNowOnYingYongBao() throws Exception {
        // Channel 2940004 makes event 16 send the pending device-info report.
        PrefsUtils.saveOriginalChannel("2940004");
        launch();
        post(16, null);
        // sent at once: it reaches the server with the main looper held before the 1 s delay
        for (int i = 0; i < 200 && count(DEVICE_INFO) == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, count(DEVICE_INFO));
        // Running 2 s of looper time past the delay must not send a second report.
        run(2000);
        assertEquals(1, count(DEVICE_INFO));
    }

    @Test
    public void event16SendsNothingOnOtherChannels() {
        launch();
        post(16, null);
        run(1000);
        // On the default channel, nothing is sent even after 1 s.
        assertEquals(0, count(DEVICE_INFO));
    }

    @Test
    public void event17OpensLogoutPage() {
        up();
        post(17, null);
        assertTrue(lastStarted().getStringExtra("htmlUrl").startsWith(server.url() + "/scenead_frontend_service/logout.html"));
    }

    @Test
    public void events18_19_23OpenWebPages() {
        up();
        // Events 18, 19 and 23 pair by index with the service, privacy and agreement URLs. Each
        // must open CommonWebViewActivity with that URL as htmlUrl.
        String[] urls = {WebUrls.getServiceUrl(), WebUrls.getPrivacyPolicyUrl(), WebUrls.getUserAgreementUrl()};
        int[] events = {18, 19, 23};
        for (int i = 0; i < events.length; i++) {
            post(events[i], null);
            Intent page = lastStarted();
            assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("htmlUrl"));
        }
    }

    @Test
    public void event20PassesBackToGame() {
        MainGameActivity a = up();
        post(20, null);
        assertTrue(runUntil(() -> game(a).getGameCalls().contains("onGameBackPressed")));
        // Event 20 hands back-press to the game and leaves the activity running.
        assertFalse(a.isFinishing());
    }

    @Test
    public void event21StoresEnergyFull() throws Exception {
        up();
        // A "1" under key_is_energy_full is stored. An event without the key leaves the pref
        // reading empty even with a null default.
        post(21, new JSONObject().put("key_is_energy_full", "1"));
        assertEquals("1", PrefsUtils.getString("key_is_energy_full"));
        post(21, new JSONObject());
        assertEquals("", PrefsUtils.getString("key_is_energy_full", null));
    }

    @Test
    public void downloadTaskNeedsStoragePermissionsThenReachesGame() throws Exception {
        MainGameActivity a = up();
        JSONObject task = new JSONObject().put("taskId", 7).put("packageName", "com.example.task")
                .put("appName", "Task").put("downloadUrl", server.url() + GameServer.DOWNLOAD_PATH + "task.apk");
        // Event type 1 without READ_EXTERNAL_STORAGE granted makes no download request within 2 s.
        EventBus.getDefault().post(new DownloadTaskEvent(1, task));
        run(2000);
        assertEquals(0, count(GameServer.DOWNLOAD_PATH + "task.apk"));

        // Once the permission is granted, the same event downloads and reports
        // taskDownloadComplete with the taskId 7, then starts the installer. A PACKAGE_ADDED
        // broadcast for that package leads to taskInstallComplete(7).
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EventBus.getDefault().post(new DownloadTaskEvent(1, task));
        assertTrue(runUntil(() -> game(a).getGameCalls().contains("taskDownloadComplete(7)")));
        assertEquals("application/vnd.android.package-archive", lastStarted().getType());
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.task")));
        assertTrue(runUntil(() -> game(a).getGameCalls().contains("taskInstallComplete(7)")));
    }

    @Test
    public void newIntentShowsStartPageAndStoresTypeOnlyWhenGiven() {
        MainGameActivity a = up();
        // After a plain launch, justActivityType reads -1 rather than the default 0.
        assertEquals(-1, PrefsUtils.getInt("justActivityType", 0));
        controller.newIntent(new Intent().putExtra("justActivityType", 3));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sv_main_start).getVisibility());
        // An intent without the extra keeps the stored 3, and the start page it shows ends by
        // itself.
        controller.newIntent(new Intent());
        assertEquals(3, PrefsUtils.getInt("justActivityType", 0));
        assertTrue(runUntil(() -> a.findViewById(R.id.sv_main_start).getVisibility() == View.GONE));
    }

    @Test
    public void notificationClickBeforeLoadDoesNothing() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The notification extras arrive before the game is loaded. up() waits for loading, and
        // the click is not replayed to the game afterwards.
        MainGameActivity a = up(launch(intent.putExtra("startFromNotify", true).putExtra("notificationType", 0)));
        assertFalse(game(a).getGameCalls().contains("showWithdraw"));
    }

    @Test
    public void notificationClicksReachGameOnceLoaded() {
        MainGameActivity a = up();
        // Types 2, 4 and 5 map in order to showWithdraw, showDailyTask and openPageMiniGame. Type
        // 1 adds no game call, and music calls are filtered out before comparing.
        int[] types = {2, 4, 5, 1};
        for (int type : types) {
            controller.newIntent(new Intent().putExtra("startFromNotify", true).putExtra("notificationType", type));
            run(4000);
        }
        assertEquals(List.of("showWithdraw", "showDailyTask", "openPageMiniGame"), game(a).getGameCalls().stream()
                .filter(c -> !c.endsWith("Music")).collect(Collectors.toList()));
    }

    @Test
    public void keyboardHeightReachesGameOncePast300px() {
        MainGameActivity a = up();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int full = a.getResources().getDisplayMetrics().heightPixels;
        // Visible heights: full, then 300, 400 and 350 px shorter. A 300 px drop is not reported,
        // the 400 px drop is, and the later 350 px drop adds no second call.
        for (int visible : new int[]{full, full - 300, full - 400, full - 350}) {
            display.setHeight(visible);
            a.getWindow().getDecorView().requestLayout();
            run(100);
        }
        assertTrue(runUntil(() -> game(a).getGameCalls().contains("sendKeyboardHeight(400)")));
        assertEquals(1, game(a).getGameCalls().stream().filter(c -> c.startsWith("sendKeyboardHeight")).count());
    }

    @Test
    public void hmsCoreInstalledConnectsPushAndAsksToken() {
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        // Registering the hwid package makes launch log the push connect result 0 under the
        // AppLogger tag.
        shadowOf(app().getPackageManager()).installPackage(hms);
        launch();
        assertTrue(ShadowLog.getLogsForTag("AppLogger").stream().anyMatch(l -> l.msg.equals("华为推送 connect = 0")));
    }

    private MainGameActivity up() {
        return up(launch());
    }

    /**
     * Stores the controller, grants permissions and waits until the game is loaded.
     */
    private MainGameActivity up(ActivityController<MainGameActivity> c) {
        controller = c;
        MainGameActivity a = c.get();
        answerPermissions(a, true);
        assertTrue(runUntil(() -> game(a).getGameCalls().contains("replayGameMusic")
                && a.findViewById(R.id.cl_main_progress).getVisibility() == View.GONE));
        return a;
    }

    private static void post(int what, Object data) {
        EventBus.getDefault().post(new CocosEvent(what, data));
    }

    private long count(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /**
     * Pops the next started activity from the application's queue. It returns null when the queue
     * is empty.
     */
    private static Intent lastStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }
}
