package com.evberix.newhindisongsfreedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** A tap on a video set in the grid or in each app's slider. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class TapSetTest {
    private final Class<? extends Activity> main;
    private final int first_set;
    private final String redirect;

    // data.json: each app's first set opens Videos, its third active one (position 2) opens another app.
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Object[][] apps() {
        // Each app's first set id: 11, 21, 31.
        return new Object[][]{{MainActivity.class, 11, "com.zallelio.mukesholdsadsongs"},
                {com.zallelio.mukesholdsadsongs.MainActivity.class, 21, "com.zallelio.oldhindisongsgaana"},
                {com.zallelio.oldhindisongsgaana.MainActivity.class, 31, "com.zallelio.mukesholdsadsongs"}};
    }

    public TapSetTest(Class<? extends Activity> main, int first_set, String redirect) {
        this.main = main;
        this.first_set = first_set;
        this.redirect = redirect;
    }

    /**
     * The ad rotation on a tap that opens a screen: below the limit a loaded ad shows first and closing it counts one;
     * with no ad loaded the screen opens at once and the count stays; at the limit the count goes back to 0. Returns
     * what the three taps started.
     */
    static Intent[] assertAdRotation(Activity activity, RecyclerView list, int position, int button) throws Exception {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        SharedPreferences preferences = Screens.preferences(activity);
        // Without a stored limit, 0.
        int limit = preferences.getInt("addmob_value", 0);
        Intent[] intents = new Intent[3];
        // One below the limit, so the next tap shows an ad.
        preferences.edit().putInt("admob_counter", limit - 1).commit();
        Screens.tap(list, position, button);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ArrayList<View> text = new ArrayList<>();
        // The ad dialog is told apart by the one view holding "Ad".
        ad.getWindow().getDecorView().findViewsWithText(text, "Ad", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, text.size());
        // The screen opens only after the ad closes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ad.dismiss();
        Screens.settle();
        assertEquals(limit, preferences.getInt("admob_counter", -1));
        intents[0] = shadowOf(activity).getNextStartedActivity();

        // An InterstitialAd never loaded replaces the adapter's ad, so no ad can show.
        adapter.getClass().getField("videoInterstialAd").set(adapter, new InterstitialAd(activity));
        preferences.edit().putInt("admob_counter", limit - 1).commit();
        Screens.tap(list, position, button);
        // No ad shown, so the count stays put.
        assertEquals(limit - 1, preferences.getInt("admob_counter", -1));
        intents[1] = shadowOf(activity).getNextStartedActivity();

        // At the limit the count goes back to 0 and no ad shows: the latest dialog is still the
        // first one.
        preferences.edit().putInt("admob_counter", limit).commit();
        Screens.tap(list, position, button);
        assertEquals(0, preferences.getInt("admob_counter", -1));
        intents[2] = shadowOf(activity).getNextStartedActivity();
        assertSame(ad, ShadowDialog.getLatestDialog());
        return intents;
    }

    /** A tap on a list's third set opens another app, on its first one Videos. */
    private void assertTaps(int list_id, int button) throws Exception {
        Activity activity = Screens.load(main);
        RecyclerView list = (RecyclerView) activity.findViewById(list_id);
        // Position 2 is the third active set, which redirects.
        Screens.assertOpensApp(activity, () -> Screens.tap(list, 2, button), redirect);
        for (Intent videos : assertAdRotation(activity, list, 0, button)) {
            // All three taps open Videos for the same set.
            assertEquals(Videos.class.getName(), videos.getComponent().getClassName());
            assertEquals(first_set, videos.getIntExtra("Video_id", 0));
        }
    }

    @Test
    public void grid() throws Exception {
        assertTaps(R.id.recyclerView, R.id.imageButton2);
    }

    @Test
    public void slider() throws Exception {
        assertTaps(R.id.recyclerView3, R.id.imageButton7);
    }
}
