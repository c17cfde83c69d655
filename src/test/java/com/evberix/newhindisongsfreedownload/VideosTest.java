/*
 * Checks the Videos screen: the set description and video titles it shows for a Video_id, its
 * spinner closing after failed requests, the Previous button and the ad rotation on playing a
 * video. launch starts the backend and builds Videos with the set id, then waits for the spinner
 * dialog to close. open also waits for the list's adapter, which the failure cases may never set.
 * Titles are read straight from the adapter's VideoTitle array.
 */
package com.evberix.newhindisongsfreedownload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Videos lists a set's videos, and a tap plays one. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @After
    public void reset() {
        Screens.reset();
    }

    /** Opens a set's Videos and waits until its spinner closes. */
    private static Videos launch(int set) {
        Screens.start();
        // Video_id picks the set; the backend returns the app_videos row whose id matches it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Videos.class).putExtra("Video_id", set);
        Videos videos = Robolectric.buildActivity(Videos.class, intent).setup().get();
        // The activity's spinner is its dialog field; a closed spinner means both requests have
        // been answered or have failed.
        Screens.waitUntil(() -> !videos.dialog.isShowing());
        return videos;
    }

    private static Videos open(int set) {
        Videos videos = launch(set);
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.recycler_videos);
        // A set can load without a list, so open waits separately until the adapter exists.
        Screens.waitUntil(() -> list.getAdapter() != null);
        return videos;
    }

    private static String description(Videos videos) {
        return ((TextView) videos.findViewById(R.id.textView2)).getText().toString();
    }

    private static List<String> titles(Videos videos) {
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.recycler_videos);
        return Arrays.asList(((VideoListsAdapter) list.getAdapter()).VideoTitle);
    }

    @Test
    public void playlistUpToItsLimit() {
        // Set 11's playlist has more videos than its limit, so only the first three titles show.
        Videos videos = open(11);
        assertEquals("This week's new hits.", description(videos));
        assertEquals(Arrays.asList("New Hindi Song 1", "New Hindi Song 2", "New Hindi Song 3"), titles(videos));
    }

    @Test
    public void keywordSearchWithoutLimitShowsTwenty() {
        Videos videos = open(12);
        assertEquals("Every song we have.", description(videos));
        // Set 12 has a keyword and no playlist_code; data.json has 22 videos with "Song" in their titles.
        assertEquals(20, titles(videos).size());
        // 20 of the 22 matches come back, in data file order, so the twentieth entry (index 19) is
        // "Romantic Song 3".
        assertEquals("Romantic Song 3", titles(videos).get(19));
    }

    @Test
    public void keywordSearchWhenThePlaylistIsOff() {
        // Set 22's playlist is off, so its keyword search gives only the two Mukesh titles.
        assertEquals(Arrays.asList("Mukesh Sad Song 1", "Mukesh Sad Song 2"), titles(open(22)));
    }

    /** The set's request failing, the video request failing, or an empty playlist, close the spinner. */
    @Test
    public void failuresCloseTheSpinner() throws Exception {
        JSONObject data = Screens.data();
        // With app_videos gone, every backend request fails with 404 (the lookup runs first for
        // every path), so the description stays empty.
        data.remove("app_videos");
        Screens.useData(data);
        assertEquals("", description(launch(11)));
        data = Screens.data();
        // Only the video requests fail here: the set still loads, so its description shows.
        data.remove("videos");
        Screens.useData(data);
        assertEquals("This week's new hits.", description(launch(11)));
        data = Screens.data();
        // No video carries this playlist code, so the list loads with zero titles.
        data.getJSONArray("app_videos").getJSONObject(0).put("playlist_code", "PL_EMPTY");
        Screens.useData(data);
        assertEquals(0, titles(open(11)).size());
    }

    @Test
    public void previousGoesBackToMain() {
        Videos videos = open(31);
        videos.findViewById(R.id.previous_button).performClick();
        // Previous must start MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playVideo() throws Exception {
        Videos videos = open(11);
        // assertAdRotation takes its limit from addmob_value, which falls back to 0 when absent,
        // so the test stores 3 first.
        Screens.preferences(videos).edit().putInt("addmob_value", 3).commit();
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.recycler_videos);
        // Taps the second video three times; each tap, with or without an ad in between, must play
        // that video.
        for (Intent player : TapSetTest.assertAdRotation(videos, list, 1, R.id.btnYoutube_player)) {
            assertEquals(Intent.ACTION_VIEW, player.getAction());
            assertEquals("https://www.youtube.com/watch?v=newhits02", player.getDataString());
        }
    }
}
