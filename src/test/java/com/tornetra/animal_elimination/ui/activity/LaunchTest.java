/*
 * Covers MainGameActivity's launch path: first-run privacy agreement and permission request, the
 * start page and its ad, the loading overlay and its progress bar, the update check, back handling
 * and lifecycle effects. waitUp waits until the game reports replayGameMusic and the overlay is
 * gone, then runs 1.1 s more of looper time. The helpers read GameServer's request log,
 * SensorsDataAPI's tracked events from a given index, notification channel "1000", and the
 * progress bar's private progress field through reflection.
 */
package com.tornetra.animal_elimination.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;

import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tornetra.animal_elimination.AppContext;
import com.tornetra.animal_elimination.R;
import com.tornetra.animal_elimination.ui.dialog.DMDialog;
import com.tornetra.animal_elimination.utils.PrefsUtils;
import com.tornetra.server.GameServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.tornetra.animal_elimination.AppTestSupport.answerPermissions;
import static com.tornetra.animal_elimination.AppTestSupport.app;
import static com.tornetra.animal_elimination.AppTestSupport.game;
import static com.tornetra.animal_elimination.AppTestSupport.launch;
import static com.tornetra.animal_elimination.AppTestSupport.run;
import static com.tornetra.animal_elimination.AppTestSupport.runUntil;
import static com.tornetra.animal_elimination.AppTestSupport.showsText;
import static com.tornetra.animal_elimination.AppTestSupport.startServer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static final String UPDATE = "/callshow-account/api/sys/app/update";

    private GameServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstLaunchShowsStartAdAsksPermissionsAndReachesGame() {
        // Index of tracked events before launch, so tracked() only sees events from this launch.
        int events = SensorsDataAPI.sharedInstance().getTrackedEvents().size();
        MainGameActivity a = launch().get();
        assertTrue(showsText(a.findViewById(R.id.sv_main_start), "广告"));
        assertTrue(AppContext.privacyAgreed && PrefsUtils.getBoolean("isAgreePrivacyAgreement", false));
        assertSame(app(), SceneAdSdk.getApplication());
        assertFalse(PrefsUtils.getBoolean("isFirstInto", true));
        assertNotNull(channel1000(a));
        // The first launch asks for phone state and external-storage write together, in that
        // order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cl_main_progress).getVisibility());
        // Progress grows by 0.05 per second of looper time while the game loads.
        float tick = progress(a);
        run(1000);
        assertEquals(tick + 0.05f, progress(a), 0.001f);
        // game event 1 hides the overlay while the start page still waits for the permission answer
        run(3500);
        assertEquals(View.GONE, a.findViewById(R.id.cl_main_progress).getVisibility());
        assertEquals(1f, progress(a), 0.001f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.sv_main_start).getVisibility());

        // Answering the permissions ends the start page, sends the update check and tracks
        // user_info.
        answerPermissions(a, true);
        waitUp(a);
        assertTrue(requested(UPDATE));
        assertEquals(View.GONE, a.findViewById(R.id.sv_main_start).getVisibility());
        assertTrue(game(a).isVisible());
        assertTrue(tracked(events, "user_info"));
    }

    @Test
    public void overlayHidesAfter30sWhenGameNeverReportsLoaded() {
        MainGameActivity a = launch().get();
        // With the activity unregistered from EventBus, no loaded event arrives. Only the 30 s
        // timeout hides the overlay: it is still visible at 29 s and gone by 30.5 s.
        EventBus.getDefault().unregister(a);
        answerPermissions(a, true);
        run(29_000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cl_main_progress).getVisibility());
        run(1_500);
        assertEquals(View.GONE, a.findViewById(R.id.cl_main_progress).getVisibility());
    }

    @Test
    public void laterLaunchStartsAgreedWithoutAskingAgain() {
        ActivityController<MainGameActivity> first = launch();
        answerPermissions(first.get(), true);
        waitUp(first.get());
        first.pause().stop().destroy();
        // a new process: the app starts again from what the first launch stored
        GameServer old = server;
        server = startServer();
        old.stop();
        // Clears the flag and reruns Application.onCreate. The stored agreement must set the flag
        // true again.
        AppContext.privacyAgreed = false;
        app().onCreate();
        assertTrue(AppContext.privacyAgreed);
        int events = SensorsDataAPI.sharedInstance().getTrackedEvents().size();

        MainGameActivity a = launch().get();
        // A later launch requests no permissions and tracks no new user_info, but still shows the
        // ad and checks for updates.
        assertNull(shadowOf(a).getLastRequestedPermission());
        assertTrue(showsText(a.findViewById(R.id.sv_main_start), "广告"));
        waitUp(a);
        assertTrue(requested(UPDATE));
        assertFalse(tracked(events, "user_info"));
    }

    @Test
    public void justShowStartOnlyReadiesStartPage() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // With justShowStart, the launch shows no ad, asks for no permissions, records no
        // agreement, creates no channel and sends no device info.
        ActivityController<MainGameActivity> c = launch(intent.putExtra("justShowStart", true));
        MainGameActivity a = c.get();
        run(4000);
        View start = a.findViewById(R.id.sv_main_start);
        assertFalse(showsText(start, "广告"));
        assertNull(shadowOf(a).getLastRequestedPermission());
        assertFalse(AppContext.privacyAgreed);
        assertNull(channel1000(a));
        assertFalse(requested("/callshow-account/api/user/setDeviceInfo"));
        // made ready: the start page shown again ends by itself
        c.newIntent(new Intent());
        assertEquals(View.VISIBLE, start.getVisibility());
        run(4000);
        assertEquals(View.GONE, start.getVisibility());
    }

    @Test
    public void permissionsDeniedToastsAndStillReachesGame() {
        MainGameActivity a = launch().get();
        // Denial shows both toasts, stores userPermissionType and opens the app-details settings,
        // yet the game still loads and the update is checked.
        answerPermissions(a, false);
        assertTrue(ShadowToast.showedToast("缺少必要权限，请在设置中允许"));
        assertTrue(ShadowToast.showedToast("权限申请失败"));
        assertTrue(PrefsUtils.getBoolean("userPermissionType", false));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(runUntil(() -> a.findViewById(R.id.sv_main_start).getVisibility() == View.GONE));
        assertTrue(requested(UPDATE));
    }

    @Test
    public void backBeforeLoadUsesDefaultHandling() {
        MainGameActivity a = launch().get();
        // Before the game loads, back falls through to the default handling and finishes the
        // activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backOnAuditScreenExits() {
        MainGameActivity a = launch().get();
        // On the audit fragment, back also finishes the activity.
        Navigation.findNavController(a, R.id.fragment_main).navigate(R.id.audit_fragment);
        run(100);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAfterLoadGoesToGame() {
        MainGameActivity a = launch().get();
        answerPermissions(a, true);
        waitUp(a);
        a.onBackPressed();
        assertTrue(runUntil(() -> game(a).getGameCalls().contains("onGameBackPressed")));
        assertFalse(a.isFinishing());
    }

    @Test
    public void pauseHoldsStartPageAndResumeEndsItWithMusic() {
        ActivityController<MainGameActivity> c = launch();
        MainGameActivity a = c.get();
        answerPermissions(a, true);
        // Paused right after the permissions are granted, 8 s pass with the start page up and no
        // music.
        c.pause();
        run(8000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.sv_main_start).getVisibility());
        assertFalse(game(a).getGameCalls().contains("replayGameMusic"));
        // Setting canShowStart to false first shows that resume sets it back to true.
        AppContext.instance.canShowStart = false;
        c.resume();
        assertTrue(AppContext.instance.canShowStart);
        waitUp(a);
        assertEquals(View.GONE, a.findViewById(R.id.sv_main_start).getVisibility());
    }

    @Test
    public void activityResult1000ClosesOnlyWhenOk() {
        MainGameActivity a = launch().get();
        Intent request = new Intent(a, ShareActivity.class);
        a.startActivityForResult(request, 1000);
        // Request code 1000 closes the activity only on RESULT_OK. A cancelled result keeps it
        // open.
        shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        a.startActivityForResult(request, 1000);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void debugLabelLongPressOpensDialogWhoseSecondButtonHidesIt() {
        MainGameActivity a = launch().get();
        answerPermissions(a, true);
        waitUp(a);
        View label = a.findViewById(R.id.tv_debug_mode);
        assertEquals(View.GONE, label.getVisibility());
        // The debug label is hidden after loading. Making it visible lets the long press open
        // DMDialog, whose positive button closes the dialog and hides the label again.
        label.setVisibility(View.VISIBLE);
        assertTrue(label.performLongClick());
        DMDialog dialog = (DMDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, label.getVisibility());
    }

    /**
     * Waits until the game has loaded, then runs 1.1 s more of looper time before callers assert.
     */
    private void waitUp(MainGameActivity a) {
        assertTrue(runUntil(() -> game(a).getGameCalls().contains("replayGameMusic")
                && a.findViewById(R.id.cl_main_progress).getVisibility() == View.GONE));
        run(1100);
    }

    private boolean requested(String path) {
        return server.requests().stream().anyMatch(r -> r.path.equals(path));
    }

    /**
     * Returns null when the activity has not created notification channel "1000".
     */
    private static Object channel1000(Activity a) {
        return ((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("1000");
    }

    /**
     * Checks only events from the index `from` onward. An entry matches when it starts with the
     * name plus a space, so "user_info x" matches but "user_info_x y" does not.
     */
    private static boolean tracked(int from, String event) {
        List<String> events = SensorsDataAPI.sharedInstance().getTrackedEvents();
        return events.subList(from, events.size()).stream().anyMatch(e -> e.startsWith(event + " "));
    }

    /**
     * Reads the float field "progress" declared on the bar's runtime class. getDeclaredField does
     * not search superclasses, and any reflection failure is rethrown as IllegalStateException.
     */
    private static float progress(MainGameActivity a) {
        try {
            java.lang.reflect.Field field = a.findViewById(R.id.gpb_main).getClass().getDeclaredField("progress");
            field.setAccessible(true);
            return field.getFloat(a.findViewById(R.id.gpb_main));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
