/*
 * Checks MainActivity in each of the three apps against the backend's data file: its description,
 * its two set lists, the stored ad limit and the saved device id. It also covers the offline
 * screen, failed requests and an inactive package. Each test changes the data with Screens.data
 * and useData before loading. The numbers below depend on the file's layout, which puts four sets
 * per app in app_videos and one package row per app in packages. reset clears the override after
 * each test.
 */
package com.evberix.newhindisongsfreedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stub.StubBackend;

/** In each app, MainActivity loads its package, saves the device id and lists its active sets. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MainScreenTest {
    private final Class<? extends Activity> main;
    /**
     * Used as the device-id prefix and to find this app's rows: packages row application_id - 1,
     * and its first set at application_id * 4 - 4.
     */
    private final int application_id;
    private final String description;
    /**
     * The value expected in addmob_value: the limit itself for app 1 (3), and 50 for app 2 (ads
     * off) and app 3 (limit 0).
     */
    private final int addmob_value;

    // data.json: app 1 has ads on with a limit of 3, app 2 ads off, app 3 ads on with a limit of 0.
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Object[][] apps() {
        return new Object[][]{{MainActivity.class, 1, "New Hindi songs, fresh every week.", 3},
                {com.zallelio.mukesholdsadsongs.MainActivity.class, 2, "Mukesh's old sad songs.", 50},
                {com.zallelio.oldhindisongsgaana.MainActivity.class, 3, "Old Hindi songs, the golden classics.", 50}};
    }

    public MainScreenTest(Class<? extends Activity> main, int application_id, String description, int addmob_value) {
        this.main = main;
        this.application_id = application_id;
        this.description = description;
        this.addmob_value = addmob_value;
    }

    @After
    public void reset() {
        Screens.reset();
    }

    private static String description(Activity activity) {
        return ((TextView) activity.findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the app take its offline branch.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Built directly, without starting the backend or waiting for a spinner, since nothing is
        // fetched offline.
        Activity activity = Robolectric.buildActivity(main).setup().get();
        assertEquals("Internet Not Connected", description(activity));
        ArrayList<View> titles = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(titles, "Songs", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches case-insensitive substrings, so exactly one view on screen may
        // contain "songs" while offline.
        assertEquals(1, titles.size());
        assertTrue(activity.findViewById(R.id.adView2).isShown());
    }

    @Test
    public void loads() {
        Activity activity = Screens.load(main);
        assertEquals(description, description(activity));
        // Four sets each in data.json, one of them inactive.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView3)).getAdapter().getItemCount());
        assertEquals(addmob_value, Screens.preferences(activity).getInt("addmob_value", -1));
        // For example, app 2 must have saved "2:" followed by the current token.
        assertTrue(StubBackend.savedDevices().contains(application_id + ":" + FirebaseInstanceId.getInstance().getToken()));
    }

    /** A failed package request, or sets that lack a field, still close the spinner. */
    @Test
    public void failedRequestsCloseTheSpinner() throws Exception {
        JSONObject data = Screens.data();
        // Without packages, the backend's lookup throws a JSONException and it answers 404, so the
        // description stays empty; load returning at all shows that the spinner closed.
        data.remove("packages");
        Screens.useData(data);
        assertEquals("", description(Screens.load(main)));
        data = Screens.data();
        // Removes redirection_status from this app's first set, for example row 4 for app 2; the
        // description still loads, but the grid never gets an adapter.
        data.getJSONArray("app_videos").getJSONObject(application_id * 4 - 4).remove("redirection_status");
        Screens.useData(data);
        Activity activity = Screens.load(main);
        assertEquals(description, description(activity));
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
    }

    /** Ads off or a limit of 0 store 50, a limit stores itself; an inactive package loads no list and closes the spinner. */
    @Test
    public void adLimitRuleAndInactivePackage() throws Exception {
        // Each row holds ad_mob_status, ad_mob_limit and the expected addmob_value: ads off with
        // limit 7 gives 50, ads on with limit 0 gives 50, ads on with limit 7 gives 7.
        Object[][] cases = {{false, 7, 50}, {true, 0, 50}, {true, 7, 7}};
        for (Object[] ads : cases) {
            JSONObject data = Screens.data();
            // Edits this app's package row, for example row 2 for app 3, marking it inactive and
            // setting the ad fields for the case.
            data.getJSONArray("packages").getJSONObject(application_id - 1).put("package_status", false)
                    .put("ad_mob_status", ads[0]).put("ad_mob_limit", ads[1]);
            Screens.useData(data);
            Screens.start();
            Activity activity = Robolectric.buildActivity(main).setup().get();
            SharedPreferences preferences = Screens.preferences(activity);
            // The test waits for the stored value rather than using Screens.load, and then settles
            // so that any list that would load has had time to do so before the null check.
            Screens.waitUntil(() -> preferences.contains("addmob_value"));
            Screens.settle();
            assertEquals(ads[2], preferences.getInt("addmob_value", -1));
            assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
            assertEquals("", description(activity));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Clearing the preferences makes the next case's contains check wait for a fresh
            // write, rather than pass at once on this case's value.
            preferences.edit().clear().commit();
        }
    }
}
