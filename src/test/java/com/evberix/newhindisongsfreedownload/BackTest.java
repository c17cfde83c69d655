/*
 * Tests what Back does in each of the three apps and what each app's token service logs, using the
 * same cases for every app. Each case loads MainActivity through Screens and presses Back. It then
 * checks the newest dialog and the dialog_value counter in the shared preferences. With nothing
 * stored, the counter ends at 1 and the promotion list shows. A counter of 3, or an empty
 * promotions list, shows the rating dialog and sets the counter back to 0. After each test, reset
 * drops any data file set with Screens.useData.
 */
package com.evberix.newhindisongsfreedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** In each app, Back shows the promotions or asks for a rating; the token service logs. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BackTest {
    private final Class<? extends Activity> main;
    private final Class<? extends Service> token_service;
    /**
     * The promotion names expected, in list order; the constructor splits the comma-separated
     * parameter, so "New Hindi Songs,Mukesh Old Sad Songs" gives two entries.
     */
    private final List<String> promoted;
    /**
     * The package that a tap on the last promotion must open; assertOpensApp tries it while
     * missing and again once installed.
     */
    private final String last_promoted;

    // data.json: the apps that each app promotes; the last of them is not installed.
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Object[][] apps() {
        // Each row holds the app's activity, its token service, the promoted names and the last
        // promoted package; {0} names each run after the activity class.
        return new Object[][]{
                {MainActivity.class, FirebaseIDService.class,
                        "Mukesh Old Sad Songs,Old Hindi Songs Gaana", "com.zallelio.oldhindisongsgaana"},
                {com.zallelio.mukesholdsadsongs.MainActivity.class, com.zallelio.mukesholdsadsongs.FirebaseIDService.class,
                        "New Hindi Songs,Old Hindi Songs Gaana", "com.zallelio.oldhindisongsgaana"},
                {com.zallelio.oldhindisongsgaana.MainActivity.class, com.zallelio.oldhindisongsgaana.FirebaseIDService.class,
                        "New Hindi Songs,Mukesh Old Sad Songs", "com.zallelio.mukesholdsadsongs"}};
    }

    public BackTest(Class<? extends Activity> main, Class<? extends Service> token_service, String promoted,
                    String last_promoted) {
        this.main = main;
        this.token_service = token_service;
        this.promoted = Arrays.asList(promoted.split(","));
        this.last_promoted = last_promoted;
    }

    @After
    public void reset() {
        // Clearing stub.data sends the backend back to its default data file, so a change made
        // with useData never leaks into the next test.
        Screens.reset();
    }

    private static Dialog back(Activity activity) {
        activity.onBackPressed();
        // Screens.load has already waited for the spinner to close, so if Back opened no dialog,
        // this is still that closed spinner and the next assertion fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void promotionDialog() {
        Activity activity = Screens.load(main);
        Dialog dialog = back(activity);
        // No counter is stored before this test, so the single Back must leave it at exactly 1.
        assertEquals(1, Screens.preferences(activity).getInt("dialog_value", -1));
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.promotion_recycler);
        // Rows and images arrive asynchronously: the test waits for one row per promoted app and a
        // Glide-loaded image in the first row before reading the names.
        Screens.waitUntil(() -> list.getChildCount() == promoted.size() && ((ImageView) list.getChildAt(0)
                .findViewById(R.id.promotion_image)).getDrawable() instanceof GlideDrawable);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.promotion_text)).getText().toString());
        }
        assertEquals(promoted, names);

        // The last row is the one whose app is not installed, so the tap first leads to the store
        // and only opens the app after install() adds it.
        Screens.assertOpensApp(activity, () -> list.getChildAt(promoted.size() - 1).performClick(), last_promoted);

        dialog.findViewById(R.id.button4).performClick();
        // The dismiss only takes effect after some frames, so the looper runs for a while before
        // isShowing is checked.
        Screens.settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ratingDialogAfterThreePromotions() {
        Activity activity = Screens.load(main);
        // commit writes synchronously, so the counter of 3 is already stored when Back reads it.
        Screens.preferences(activity).edit().putInt("dialog_value", 3).commit();
        Dialog dialog = back(activity);
        assertEquals(0, Screens.preferences(activity).getInt("dialog_value", -1));
        dialog.findViewById(R.id.rateNow).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The id is the Java package of the activity class, for example
        // com.evberix.newhindisongsfreedownload for the first row.
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackage().getName() + "&hl=en",
                store.getDataString());
    }

    @Test
    public void ratingDialogWithoutPromotions() throws Exception {
        JSONObject data = Screens.data();
        // An empty promotions array makes the backend answer [] for every app, so the rating
        // dialog must show even with a counter of 1.
        data.put("promotions", new JSONArray());
        Screens.useData(data);
        Activity activity = Screens.load(main);
        Screens.preferences(activity).edit().putInt("dialog_value", 1).commit();
        assertTrue(back(activity).findViewById(R.id.rateNow).isShown());
        assertEquals(0, Screens.preferences(activity).getInt("dialog_value", -1));
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        // Creates the service and then calls onStartCommand with flags 0 and start id 1; the test
        // expects a log under tag "checked" that carries the current token.
        Robolectric.buildService(token_service).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("checked").stream().anyMatch(
                log -> log.msg.equals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken())));
    }
}
