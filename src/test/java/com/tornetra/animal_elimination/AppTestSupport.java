package com.tornetra.animal_elimination;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.liulishuo.okdownload.OkDownload;
import com.tornetra.animal_elimination.appupdate.AppUpdateManager;
import com.tornetra.animal_elimination.ui.activity.MainGameActivity;
import com.tornetra.base.utils.DownloadTaskManager;
import com.tornetra.server.GameServer;

import org.cocos2dx.javascript.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server stand-in, the host's part of a start (storage as a device has
 * it, singletons of an earlier test's app dropped), the launch from the launcher intent, and
 * running the main looper while real threads answer.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the server stand-in, points the app at it and readies the device. */
    public static GameServer startServer() {
        GameServer server = GameServer.start();
        System.setProperty("server.url", server.url());
        // Robolectric reads these as block count, free blocks and available blocks: 1<<20 blocks,
        // half of them free.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        // External storage becomes the parent of the public Downloads folder, so that folder lies
        // inside it.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Robolectric keeps static state between tests: drop what an earlier test's app made.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(AppUpdateManager.class, "instance", null);
        setStatic(DownloadTaskManager.class, "instance", null);
        setStatic(OkDownload.class, "singleton", null);
        // FileProvider keeps its roots per authority, and each test has new storage.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainGameActivity started from the launcher intent, as Android starts it. */
    public static ActivityController<MainGameActivity> launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return launch(intent);
    }

    public static ActivityController<MainGameActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MainGameActivity.class, intent).setup();
    }

    /** Runs the main looper for that many milliseconds of app time, letting real threads answer. */
    public static void run(long millis) {
        // Moves in whole 50 ms steps, so a value not divisible by 50 rounds up: run(120) runs t =
        // 0, 50 and 100, i.e. 150 ms, and run(0) does nothing.
        for (long t = 0; t < millis; t += 50) {
            try {
                // Each step sleeps 5 ms of real time, a tenth of the app time it moves; this is
                // when background threads get to answer before the looper runs what they posted.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s of real time. */
    public static boolean runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before any step, so one that already holds returns true without
        // moving the clock; after that, each check follows one 50 ms step.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(50);
        }
        return true;
    }

    /** Answers the pending permission request as the user would: all allowed, or all denied. */
    public static void answerPermissions(Activity activity, boolean allow) {
        // Expects the activity to have asked already; the last request is answered even if it was
        // answered before.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        } else {
            // Denial fills -1, PackageManager.PERMISSION_DENIED; the zeros left when allowing mean
            // PERMISSION_GRANTED. Denying grants nothing in the shadow app.
            java.util.Arrays.fill(results, -1);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The game's fragment (the engine's stand-in) inside the nav host. */
    public static AppActivity game(MainGameActivity activity) {
        return activity.getFragment(activity, AppActivity.class);
    }

    /** Whether the view or one inside it shows that text. */
    public static boolean showsText(View view, String text) {
        // Matches the whole text exactly, not a part of it, and ignores visibility, so a hidden
        // view with the text still counts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            // getDeclaredField finds only fields declared on that class itself; a renamed or
            // missing field fails the test through IllegalStateException instead of passing
            // silently.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
