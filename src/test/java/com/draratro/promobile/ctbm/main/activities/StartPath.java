package com.draratro.promobile.ctbm.main.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.AppConfig;
import com.draratro.promobile.ctbm.main.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's start path under Robolectric the way the system and a user do: it starts the
 * launcher activity of the manifest, follows each activity that one starts while finishing, and on
 * the first-run screens taps agree / next / agree and allows the requested permissions.
 * Activities are started by the class names the app puts in its intents.
 */
public final class StartPath {

    /** The activity shown last, as follow() drove it. */
    private static ActivityController<? extends Activity> shown;

    private StartPath() {
    }

    /** Presses the Back key on the activity. */
    public static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /**
     * Before the start: writes the discovery setting into the app's config.json, as a user would,
     * so that the app searches on loopback and asks the stand-in's SSDP and mDNS ports; the app
     * reads it in again.
     */
    public static void discovery(int ssdpPort, int mdnsPort) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getExternalFilesDir(null), "config.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("{\"discovery\": {\"interface\": \"lo\", \"ssdp\": \"127.0.0.1:" + ssdpPort
                    + "\", \"mdns\": \"127.0.0.1:" + mdnsPort + "\"}}").getBytes(StandardCharsets.UTF_8));
        }
        forgetConfig();
        AppConfig.init(context);
    }

    /**
     * AppConfig reads its files once per process: this lets the next read (this test's, or a later
     * test's start) take the files as they are then.
     */
    public static void forgetConfig() throws ReflectiveOperationException {
        Field instance = AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the manifest's launcher activity and follows the activities it hands over to. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(intent);
    }

    /** Starts the activity the intent names; when it finishes at once, follows the one it started. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(intent.getComponent().getClassName() + " is not in the build", e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        Activity activity = controller.get();
        // An activity that finishes in onCreate gets no further lifecycle calls, as on a device.
        if (!activity.isFinishing()) {
            controller.start().postCreate(null).resume().visible();
            shown = controller;
        }
        settle();
        return activity.isFinishing() ? next(activity) : activity;
    }

    /** The user leaves the app: the system pauses, stops and destroys the activity shown. */
    public static void leave() {
        shown.pause().stop().destroy();
        settle();
    }

    /**
     * Starts the app by an intent that another app or a tag sends it, as the system does: the
     * intent goes to the activity whose manifest filter takes it, and what that activity then
     * starts of its own class comes back to it (single task) through onNewIntent.
     */
    public static Activity startBy(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("no activity of the manifest takes " + intent);
        }
        Activity activity = follow(new Intent(intent).setClassName(app, info.activityInfo.name));
        Intent again = shadowOf(activity).getNextStartedActivity();
        if (again != null && activity.getComponentName().equals(again.getComponent())) {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, again);
            settle();
        }
        return activity;
    }

    /** Follows the activity that the given one started last. */
    public static Activity next(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " started nothing");
        }
        return follow(started);
    }

    /** Taps the view with this id and follows the activity started by it. */
    public static Activity tapAndFollow(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
        return next(activity);
    }

    /** Allows every permission the activity asked for, as a user does in the system dialog. */
    public static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " asked for no permission");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /**
     * From a fresh install: agree to the EULA (default region), go on past the privacy policy,
     * agree to the privacy setting, allow the permissions; returns the activity shown then.
     */
    public static Activity passFirstRun() {
        Activity activity = launch();
        activity = tapAndFollow(activity, R.id.eula_agree_button);
        activity = tapAndFollow(activity, R.id.privacy_policy_next_button);
        activity = tapAndFollow(activity, R.id.privacy_setting_agree_button);
        allowPermissions(activity);
        return next(activity);
    }

    /**
     * Runs what is queued on the main thread, lets background loads (AsyncTask) finish and moves
     * the clock on past the menu and page animations.
     */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run until the condition holds, for up to 20 s; asserts that it does. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The texts of the visible text views and buttons, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** Clicks the first shown text view below view that shows the text; false when there is none. */
    public static boolean tap(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tap(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file (needs Robolectric's native graphics). */
    public static void writePng(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
