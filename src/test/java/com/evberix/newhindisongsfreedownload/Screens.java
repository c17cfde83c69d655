package com.evberix.newhindisongsfreedownload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubBackend;

/** Runs the apps' screens against the stand-in backend under Robolectric. */
public class Screens {

    /** Starts the stand-in backend, and pauses frames: the spinner animates forever, so the looper never idles. */
    public static void start() {
        try {
            StubBackend.start();
        } catch (Exception e) {
            // Wrapped so that callers need not declare checked exceptions.
            throw new AssertionError(e);
        }
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Checks the condition first, then runs the main looper 20 ms at a time until it holds,
     * failing after 30 s of wall-clock time.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets the main looper run for a while: for what must not happen, or what takes some frames (a dismiss, a fade). */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        // Only the clock ends the wait, so this always runs the looper for about 500 ms.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Opens an app's MainActivity and waits until its sets and promotions are in (its spinner closes). */
    public static <T extends Activity> T load(Class<T> main) {
        start();
        T activity = Robolectric.buildActivity(main).setup().get();
        // The latest dialog right after setup is the spinner, which the activity must show while
        // it sets up.
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitUntil(() -> !spinner.isShowing());
        return activity;
    }

    static SharedPreferences preferences(Context context) {
        // The apps' preference file; tests read and write the same file.
        return context.getSharedPreferences("MyPreferenceFile", Context.MODE_PRIVATE);
    }

    static void tap(RecyclerView list, int position, int button) {
        // Off-screen positions have no view holder, so scroll first and wait until the holder is
        // laid out.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(button).performClick();
    }

    /** Installs a package with a launcher activity, as far as the package manager can tell. */
    static ComponentName install(String package_name) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = package_name;
        packages.installPackage(info);
        // getLaunchIntentForPackage finds this activity through its MAIN and LAUNCHER filter.
        ComponentName launcher = new ComponentName(package_name, package_name + ".MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addActivityIfNotPresent(launcher);
        packages.addIntentFilterForActivity(launcher, filter);
        return launcher;
    }

    /**
     * A tap that opens another app: with no store app, the web store page (a browser opens it); else the store app's
     * page while the app is missing, and the app itself once installed.
     */
    static void assertOpensApp(Activity activity, Runnable tap, String target) {
        String web = "https://play.google.com/store/apps/details?id=" + target;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        // With checkActivities(true), starting an intent that no activity handles throws. The
        // market link then fails, and only the registered browser can open the web page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        tap.run();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
        // Off again, so the market intent is recorded even with no store app.
        shadowOf(activity.getApplication()).checkActivities(false);
        tap.run();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + target, store.getDataString());
        // Installed only after the store taps, so that those taps saw the package missing.
        ComponentName launcher = install(target);
        tap.run();
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    /** The stand-in backend's data file, to change and hand to useData. */
    public static JSONObject data() throws Exception {
        // The path is relative to the working directory.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
    }

    /** Points the stand-in backend at a copy of its data file with these changes, until reset() is called. */
    public static void useData(JSONObject data) throws Exception {
        // A new temporary file on each call.
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", file.toString());
    }

    public static void reset() {
        // Later requests read stubs/data.json again.
        System.clearProperty("stub.data");
    }
}
