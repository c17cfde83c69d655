package com.evberix.newhindisongsfreedownload;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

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
            throw new AssertionError(e);
        }
        ShadowChoreographer.setPaused(true);
    }

    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets the main looper run for a while, for what should not happen. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Opens an app's MainActivity and waits until its sets and promotions are in (its spinner closes). */
    public static <T extends Activity> T load(Class<T> main) {
        start();
        T activity = Robolectric.buildActivity(main).setup().get();
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitUntil(() -> !spinner.isShowing());
        return activity;
    }

    /** Points the stand-in backend at a changed copy of its data file, until reset() is called. */
    public static JSONObject changeData() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
    }

    public static void useData(JSONObject data) throws Exception {
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", file.toString());
    }

    public static void reset() {
        System.clearProperty("stub.data");
    }
}
