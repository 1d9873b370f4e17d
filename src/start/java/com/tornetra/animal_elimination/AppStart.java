/*
 * Drives one scripted start for a person to read, with no assertions; main runs the single test
 * through JUnit. The test loops over fixed steps of app time, and after each step it answers any
 * new permission request and, when an update is offered, presses the dialog's button. A press can
 * start services, which runStartedServices creates by hand. Printing happens on the start page and
 * at the end, followed by the intents still queued.
 */
package com.tornetra.animal_elimination;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornetra.animal_elimination.appupdate.AppUpdateService;
import com.tornetra.animal_elimination.ui.activity.MainGameActivity;
import com.tornetra.server.GameServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.tornetra.animal_elimination.AppTestSupport.run;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its Android host, as a user would: the game server's stand-in on
 * 127.0.0.1, MainGameActivity from the launcher intent, the main looper run through the start (the
 * user allows the permissions asked for; with -Dstart.update=VERSION the server offers that
 * update and the user presses the dialog's update button, then its install button), then prints
 * what the screen shows on the start page and at the end, as text and as pictures
 * (target/start-page.png, target/start-screen.png). Not part of the test run:
 * mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Exits with 0 only when the test passed; failure traces go to standard error.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The host's part, as the tests do it: server stand-in, server setting, device storage.
        GameServer server = AppTestSupport.startServer();
        // An empty value, the default, offers no update and keeps the loop from ever pressing the
        // button.
        String update = System.getProperty("start.update", "");
        if (!update.isEmpty()) {
            server.offerUpdate(update, "修复已知问题，提升游戏体验", 256 * 1024, 0);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launch: " + launch);
        // setup() takes the activity through create, start and resume before the loop moves the
        // looper.
        Activity activity = Robolectric.buildActivity(MainGameActivity.class, launch).setup().get();

        int updatePresses = 0;
        ShadowActivity.PermissionsRequest answered = null;
        // 400 steps of run(100) advance 40,000 ms of app time; each check follows its step, so the
        // start page is captured after 1,100 ms (steps 0 to 10).
        for (int step = 0; step < 400; step++) {
            run(100);
            if (step == 10) {
                printScreen(activity, "start-page");
            }
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // The shadow keeps returning its last request, so comparing by identity with the one
            // already answered grants each request only once.
            if (request != null && request != answered) {
                answered = request;
                System.out.println("user: allows " + String.join(", ", request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED.
                int[] granted = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            // Only showing dialogs are searched, so a view with this id in the activity's own
            // layout is ignored.
            View updateButton = activity.getWindow() == null ? null : findShownView(com.tornetra.animal_elimination.R.id.btn_update);
            // At most two presses, the offer's update button and then the same id as the install
            // button; isShown skips a button that is hidden.
            if (!update.isEmpty() && updateButton != null && updateButton.isShown() && updatePresses < 2) {
                updatePresses++;
                System.out.println("user: presses \"" + ((TextView) updateButton).getText() + "\"");
                updateButton.performClick();
                // Robolectric only records startService calls, so services started by the click
                // run only here.
                runStartedServices(app);
            }
        }
        printScreen(activity, "start-screen");
        printStarted(app);
        server.stop();
    }

    /** Starts each service the app asked for, as Android would, and lets it work. */
    private static void runStartedServices(Application app) {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("android: starts service " + service.getComponent().getShortClassName());
            if (AppUpdateService.class.getName().equals(service.getComponent().getClassName())) {
                // Creates the service and delivers one start command (flags 0, start id 1), then
                // runs 3,000 ms of app time so its work can go on; other services are only
                // printed.
                Robolectric.buildService(AppUpdateService.class, service).create().startCommand(0, 1);
                run(3000);
            }
        }
    }

    private static View findShownView(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs dismissed since, hence the isShowing check.
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        return null;
    }

    private static void printScreen(Activity activity, String name) throws Exception {
        System.out.println("== screen (" + name + "): " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        printViews(decor, "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog: " + dialog.getClass().getSimpleName());
                printViews(dialog.getWindow().getDecorView(), "  ");
            }
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("== toasts shown: " + ShadowToast.shownToastCount() + ", the last: " + ShadowToast.getTextOfLatestToast());
        }
        // Bitmap.createBitmap rejects a zero width or height, so a decor view not laid out yet
        // gives a 1×1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if no target
        // directory exists there.
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static void printStarted(Application app) {
        Intent started;
        // Both loops drain Robolectric's queues, so services already taken by runStartedServices
        // are not listed again.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("== started activity: " + started);
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("== started service: " + service);
        }
    }

    private static void printViews(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            // Ids made at runtime have no resource entry and throw, so the id is printed in hex
            // instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return Integer.toHexString(view.getId());
        }
    }
}
