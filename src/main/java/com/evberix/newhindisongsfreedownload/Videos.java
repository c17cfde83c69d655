/*
 * Shows the YouTube videos configured for one app_videos record, whose id comes from the Video_id
 * intent extra. A first background task fetches that record's JSON from the host. Its
 * onPostExecute turns the record into a YouTube Data API URL, either for playlist items or for a
 * keyword search, with a result limit. A second task nested inside fetches that URL, copies each
 * item's video ID and title into parallel arrays and builds a VideoListsAdapter. Its onPostExecute
 * attaches the adapter to the RecyclerView and shows the record's description. A loading dialog
 * covers the whole chain and is dismissed at its end, on an early stop and on pause.
 */
package com.evberix.newhindisongsfreedownload;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Videos extends AppCompatActivity {
    private RecyclerView recyclerView;
    private VideoListsAdapter adapter;
    SpotsDialog dialog;
    /**
     * Shared between the first task's two steps: written in doInBackground off the main thread,
     * read in onPostExecute on it.
     */
    JSONObject obj = new JSONObject();
    public final String base_url = "https://www.songs-host.example";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_videos);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_videos);
        dialog = new SpotsDialog(Videos.this,"Loading ...");
        // A missing extra gives id 0, which is still requested from the host.
        final Integer video_id = getIntent().getIntExtra("Video_id",0);
        AdView adview = (AdView)findViewById(R.id.adView5);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);

        new AsyncTask<Void,Void,String>() {

            // Set when the keyword branch is taken; the second task reads it to choose which JSON
            // path holds each video ID.
            public Boolean keyword_search = false;
            public String youtube_url;
            public String youtube_data;
            String video_description;
            @Override
            protected void onPreExecute() {
                dialog.dismiss();
                dialog.show();
            }
            @Override
            protected String doInBackground(Void... params) {
                OkHttpClient client = new OkHttpClient();
                // The response body must be a JSON object. Failures leave obj empty, so no
                // youtube_url is built.
                Request request = new Request.Builder().url(base_url+"/apis/app_videos/"+String.valueOf(video_id)).build();
                try {
                    Response response = client.newCall(request).execute();
                    String jsonData = response.body().string();
                    obj = new JSONObject(jsonData);
                    return jsonData;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                final TextView description = (TextView) findViewById(R.id.textView2);
                //Getting URL and data
                try {
                    // A playlist takes priority when it has a playlist_code and playlist_status is
                    // true. JSONObject.get throws when "keyword" is missing, which skips to the catch.
                    if(!obj.isNull("playlist_code") && obj.getBoolean("playlist_status")) {
                        // With playlist_code abc this yields a playlistItems URL ending in
                        // playlistId=abc.
                        youtube_data = obj.get("playlist_code").toString();
                        youtube_url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId=" +youtube_data;
                    }else if(obj.get("keyword")!=null)
                    {   keyword_search= true;
                        // The keyword becomes the q parameter, and type=video limits the search to
                        // videos.
                        youtube_data = obj.get("keyword").toString();
                        youtube_url = "https://www.googleapis.com/youtube/v3/search?part=snippet&q="+youtube_data +"&type=video";
                    }
                    // A true limit_activate_status with limit_count 5 appends &maxResults=5, and
                    // false appends &maxResults=20. If either key is missing, the exception leaves
                    // the URL built above in place without maxResults.
                    if(obj.getBoolean("limit_activate_status")) {
                        youtube_url = youtube_url + "&maxResults=" + obj.getInt("limit_count");
                        Log.d("url",youtube_url);
                    }else {
                        youtube_url = youtube_url + "&maxResults=20";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The description is read in its own try, so a record without it still builds
                    // the list; video_description then stays null.
                    video_description = String.valueOf(obj.get("description"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no URL, the second request is skipped and the dialog closed, leaving the
                // list empty.
                if(youtube_url == null){
                    dialog.dismiss();
                    return;
                }
                new AsyncTask<Void,Void,String>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    protected String doInBackground(Void... params) {

                        OkHttpClient client = new OkHttpClient();
                        // The API key and the JSON output parameter are appended last, after
                        // maxResults.
                        Request request = new Request.Builder().url(youtube_url+"&key=YOUR_API_KEY&alt=json").build();
                        Log.d("checking",request.toString());
                        String[] VideoID,VideoTitle;
                        ArrayList<String> builder = new ArrayList<>();
                        recyclerView = (RecyclerView) findViewById(R.id.recycler_videos);
                        try {
                            Response response = client.newCall(request).execute();
                            String jsonData = response.body().string();
                            JSONObject Jobject = new JSONObject(jsonData);
                            Log.d("testing",Jobject.toString());
                            // Both arrays are sized to the full items array so that slot i in the
                            // loop matches item i.
                            VideoID = new String[Jobject.getJSONArray("items").length()];
                            VideoTitle = new String[Jobject.getJSONArray("items").length()];
                            Log.d("checking",String.valueOf(Jobject.getJSONArray("items").length()));

                            for (int i = 0; i < Jobject.getJSONArray("items").length(); i++) {

                                if(keyword_search) {
                                    // Search results hold the ID under id.videoId and are copied
                                    // only when that key exists; playlist items hold it under
                                    // snippet.resourceId.videoId. Both take the title from
                                    // snippet.title.
                                    if(Jobject.getJSONArray("items").getJSONObject(i).getJSONObject("id").has("videoId")){
                                        VideoID[i] = Jobject.getJSONArray("items").getJSONObject(i).getJSONObject("id").getString("videoId");
                                        VideoTitle[i] = Jobject.getJSONArray("items").getJSONObject(i).getJSONObject("snippet").getString("title");
                                }
                                }else {
                                    VideoID[i] = Jobject.getJSONArray("items").getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId");
                                    VideoTitle[i] = Jobject.getJSONArray("items").getJSONObject(i).getJSONObject("snippet").getString("title");

                                }
                            }
                            Log.d("hi" , Arrays.toString(VideoID));
                            // The adapter is created only when the whole response parses; after an
                            // IO or JSON error it stays null, and onPostExecute sets that null
                            // adapter.
                            adapter = new VideoListsAdapter(Videos.this, VideoID, VideoTitle);
                            return jsonData;
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;

                    }

                    @Override
                    protected void onPostExecute(String s) {
                        dialog.dismiss();
                        // The description read in the first task's onPostExecute is shown together
                        // with the list.
                        description.setText(video_description);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Videos.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        // Up to 20 scrolled-off rows stay bound, so scrolling back to them does
                        // not rebind and reinitialize their thumbnails.
                        recyclerView.setItemViewCacheSize(20);
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setNestedScrollingEnabled(false);
                    }
                }.execute();
            }
        }.execute();
        final ImageButton previous_button = (ImageButton) findViewById(R.id.previous_button);
        previous_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity as a new activity instead of finishing this one.
                Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onPause() {
        // Hides the loading dialog whenever the activity pauses, even while a request is still
        // running; the later dismiss calls then act on an already closed dialog.
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
        super.onPause();
    }
}
