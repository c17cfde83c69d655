package com.evberix.newhindisongsfreedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubBackend;

/** The first job: each app's MainActivity loads its package, saves the device id and lists its active sets. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static final Class<?>[] APPS = {MainActivity.class, com.zallelio.mukesholdsadsongs.MainActivity.class,
            com.zallelio.oldhindisongsgaana.MainActivity.class};

    @After
    public void reset() {
        Screens.reset();
    }

    private static SharedPreferences preferences(Activity activity) {
        return activity.getSharedPreferences("MyPreferenceFile", Context.MODE_PRIVATE);
    }

    private void assertLoads(Class<? extends Activity> main, int application_id, String description, int addmob_value) {
        Activity activity = Screens.load(main);
        assertEquals(description, ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        // Four sets each in data.json, one of them inactive.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView3)).getAdapter().getItemCount());
        assertEquals(addmob_value, preferences(activity).getInt("addmob_value", -1));
        assertTrue(StubBackend.savedDevices().contains(application_id + ":" + FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void newHindiSongsLoads() {
        assertLoads(MainActivity.class, 1, "New Hindi songs, fresh every week.", 3);
    }

    @Test
    public void mukeshOldSadSongsLoadsWithAdsOff() {
        assertLoads(com.zallelio.mukesholdsadsongs.MainActivity.class, 2, "Mukesh's old sad songs.", 50);
    }

    @Test
    public void oldHindiSongsGaanaLoadsWithAdLimitZero() {
        assertLoads(com.zallelio.oldhindisongsgaana.MainActivity.class, 3, "Old Hindi songs, the golden classics.", 50);
    }

    /** Every app: ads off or a limit of 0 store 50, a limit stores itself; an inactive package loads no list. */
    @Test
    @SuppressWarnings("unchecked")
    public void adLimitRuleAndInactivePackage() throws Exception {
        Object[][] cases = {{false, 7, 50}, {true, 0, 50}, {true, 7, 7}};
        for (Class<?> app : APPS) {
            for (Object[] ads : cases) {
                JSONObject data = Screens.changeData();
                for (int i = 0; i < 3; i++) {
                    data.getJSONArray("packages").getJSONObject(i).put("package_status", false)
                            .put("ad_mob_status", ads[0]).put("ad_mob_limit", ads[1]);
                }
                Screens.useData(data);
                Screens.start();
                Activity activity = Robolectric.buildActivity((Class<Activity>) app).setup().get();
                Screens.waitUntil(() -> preferences(activity).contains("addmob_value"));
                Screens.settle();
                assertEquals(app.getName(), ads[2], preferences(activity).getInt("addmob_value", -1));
                assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
                preferences(activity).edit().clear().commit();
            }
        }
    }
}
