package com.tornetra.animal_elimination;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tornetra.animal_elimination.ui.activity.MainGameActivity;
import com.tornetra.animal_elimination.ui.dialog.PrivacyAgreementDialog;
import com.tornetra.animal_elimination.utils.PrefsUtils;
import com.tornetra.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static com.tornetra.animal_elimination.AppTestSupport.answerPermissions;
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
public class ServerCallsTest {

    /**
     * Both paths start with /callshow, the prefix the tests pass to paths.
     */
    private static final String REPORT = "/callshow-account/api/user/setDeviceInfo";
    private static final String FILTER = "/callshow-account/api/common_filter";

    private GameServer server;
    private int eventsBefore;

    @Before
    public void setUp() {
        server = startServer();
        eventsBefore = SensorsDataAPI.sharedInstance().getTrackedEvents().size();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportSavesServerChannelAndTracksUserInfoAgainWhenChanged() {
        PrefsUtils.putBoolean("isFirstInto", false);
        // Replaces the default answer for the report path with an ok reply carrying
        // originalChannel.
        server.routes.put(REPORT, b -> GameServer.ok(new JSONObject().fluentPut("originalChannel", "970010")));
        MainGameActivity activity = launch().get();
        answerPermissions(activity, true);
        // the second report is the start page's, sent as the game loads; small steps keep it answered in time
        run(2900);
        // settle(10, …) moves 10 ms of app time per try, up to 20 s in all; the count must be
        // exactly two reports.
        assertTrue(settle(10, () -> paths("/callshow").stream().filter(REPORT::equals).count() == 2));
        // With a step of 0 the app clock stands still, so nothing delayed runs. That lets the next
        // line check that user info is not tracked yet; run(1500) then lets the tracking happen.
        assertTrue(settle(0, () -> !AppContext.instance.storeCheckHide));
        assertFalse(userInfoTracked());
        run(1500);

        assertEquals("970010", PrefsUtils.getOriginalChannel());
        assertTrue(userInfoTracked());
        // The report's answer alone sets the channel; no filter call is made in this flow.
        assertFalse(paths("/callshow").contains(FILTER));
    }

    @Test
    public void answerWithoutOriginalChannelChangesNothing() {
        PrefsUtils.putBoolean("isFirstInto", false);
        server.routes.put(REPORT, b -> GameServer.ok(new JSONObject()));
        MainGameActivity activity = launch().get();
        answerPermissions(activity, true);
        assertTrue(runUntil(() -> paths("/callshow").stream().filter(REPORT::equals).count() == 2));
        run(2000);

        // With no originalChannel in the answer, the saved channel stays empty and storeCheckHide
        // stays true.
        assertEquals("", PrefsUtils.getOriginalChannel());
        assertTrue(AppContext.instance.storeCheckHide);
        assertFalse(userInfoTracked());
    }

    @Test
    public void yingYongBaoReportsFirstThenFilterThenPrivacyDialog() {
        // A channel saved before launch makes the start send the report first and the filter call
        // second, before the privacy dialog appears.
        PrefsUtils.saveOriginalChannel("2940004");
        server.setStoreCheckHide(true);
        MainGameActivity activity = launch().get();
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof PrivacyAgreementDialog));

        List<String> calls = paths("/callshow");
        assertEquals(REPORT, calls.get(0));
        assertEquals(FILTER, calls.get(1));
        assertEquals(3, JSONObject.parseObject(server.requests().stream()
                .filter(r -> r.path.equals(FILTER)).findFirst().get().body).getIntValue("type"));
        assertTrue(SPUtils.getInstance().getBoolean("isStoreCheckHide"));
        assertTrue(AppContext.instance.storeCheckHide);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Refusing shows the toast and keeps the ad text off the start view; the positive click on
        // the same dialog then sets privacyAgreed and shows the text.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("请您同意授权，否则将无法使用老乡红包群", ShadowToast.getTextOfLatestToast());
        run(200);
        assertFalse(showsText(activity.findViewById(R.id.sv_main_start), "广告"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(200);
        assertTrue(AppContext.privacyAgreed);
        assertTrue(showsText(activity.findViewById(R.id.sv_main_start), "广告"));
    }

    @Test
    public void yingYongBaoFailedReportStillShowsStartAd() {
        PrefsUtils.saveOriginalChannel("2940004");
        // A route that throws gives the report no ok answer; the start ad must appear anyway, with
        // no privacy dialog.
        server.routes.put(REPORT, b -> {
            throw new IllegalStateException("report refused");
        });
        MainGameActivity activity = launch().get();
        assertTrue(runUntil(() -> showsText(activity.findViewById(R.id.sv_main_start), "广告")));
        assertTrue(paths("/callshow").contains(REPORT));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyAgreementDialog);
    }

    @Test
    public void yingYongBaoAnswerWithoutChannelStillGoesOnToPrivacyDialog() {
        PrefsUtils.saveOriginalChannel("2940004");
        server.routes.put(REPORT, b -> GameServer.ok(new JSONObject()));
        // The controller is not kept; only the dialog and the recorded calls are checked.
        launch();
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof PrivacyAgreementDialog));
        assertFalse(paths("/callshow").contains(FILTER));
    }

    @Test
    public void serverDownLeavesAppRunning() {
        // Stopped before launch, so every call fails; after 8,000 ms the activity must still be
        // running with both start views gone.
        server.stop();
        MainGameActivity activity = launch().get();
        answerPermissions(activity, true);
        run(8000);

        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.sv_main_start).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_main_progress).getVisibility());
        assertTrue(AppContext.instance.storeCheckHide);
    }

    private List<String> paths(String prefix) {
        // Keeps the order the server recorded, which the ordered checks of the first two calls
        // rely on.
        return server.requests().stream().map(r -> r.path).filter(p -> p.startsWith(prefix)).collect(Collectors.toList());
    }

    private boolean userInfoTracked() {
        List<String> events = SensorsDataAPI.sharedInstance().getTrackedEvents();
        // Events are strings; a user-info event starts with "user_info ".
        return events.subList(eventsBefore, events.size()).stream().anyMatch(e -> e.startsWith("user_info "));
    }


    /** Lets real threads answer while the app's clock moves in small steps (or stands still). */
    private static boolean settle(long stepMillis, BooleanSupplier condition) {
        // Stops as soon as the condition holds or after 2,000 tries, each sleeping 5 ms of real
        // time, so a false result takes at least 10 s; the final check decides the result.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
        }
        return condition.getAsBoolean();
    }
}
