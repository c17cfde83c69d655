package com.evberix.newhindisongsfreedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    private void assertOffline(Class<? extends Activity> main) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(main).setup().get();
        assertEquals("Internet Not Connected", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        ArrayList<View> titles = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(titles, "Songs", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());
        assertTrue(activity.findViewById(R.id.adView2).isShown());
    }

    @Test
    public void newHindiSongsOffline() {
        assertOffline(MainActivity.class);
    }

    @Test
    public void mukeshOldSadSongsOffline() {
        assertOffline(com.zallelio.mukesholdsadsongs.MainActivity.class);
    }

    @Test
    public void oldHindiSongsGaanaOffline() {
        assertOffline(com.zallelio.oldhindisongsgaana.MainActivity.class);
    }
}
