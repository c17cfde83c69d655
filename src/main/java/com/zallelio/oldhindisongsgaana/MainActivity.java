/*
 * Home screen that, once a network connection is found, loads its content from the media API
 * through a chain of background tasks. The first request fetches this package's settings; its
 * result sets the ad limit in shared preferences and, when the package is enabled, supplies the
 * description and the application id that every later request uses. A nested task registers the
 * Firebase token and builds the grid and slider adapters, and a third task loads promotions into
 * promotion_data. The back button reads that list to choose between a promotion dialog and a
 * rating dialog, counting shows in preferences.
 */
package com.zallelio.oldhindisongsgaana;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evberix.newhindisongsfreedownload.Video;
import com.evberix.newhindisongsfreedownload.VideoListAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity{
    /**
     * Shared-preference file also opened by HorizontalVideoListAdapter; keys written to it include
     * addmob_value, admob_counter and dialog_value.
     */
    public static final String MY_PREFS_NAME = "MyPreferenceFile";
    /**
     * Assigned inside the second background task and given its adapter and two-column grid layout
     * in that task's onPostExecute.
     */
    private RecyclerView videos;
    /**
     * Both adapters are built off the main thread from the video response and attached in
     * onPostExecute; if the request fails before construction they keep their earlier values.
     */
    private VideoListAdapter adapter;
    private HorizontalVideoListAdapter horizontal_adapter;
    private String package_name = "com.zallelio.oldhindisongsgaana";
    private RecyclerView promotions;
    /**
     * Set when the promotions task finishes; it stays null until then, or ends null if the request
     * or parsing fails before the list is created, and onBackPressed treats null like an empty
     * list.
     */
    private  List<PromotionList> promotion_data;
    private PromotionListAdapter promotion_adapter;
    private static final String TAG = "MainActivity";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title must be requested before setContentView, and setFeatureInt can only apply
        // the title layout afterwards.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
        // Needs the content view in place, because it writes the offline message into
        // R.id.textView or starts Load.
        isOnline(this);
        getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);


        // The banner loads independently of the API chain.
        AdView adview = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);

    }







    /**
     * Runs three dependent background tasks, each started from the previous one's onPostExecute,
     * so the package id is known before the token, video and promotion requests use it. The
     * loading dialog opens before the first request and is dismissed only at the end of the chain,
     * when the package is disabled, or when its JSON lacks package_status or id.
     */
    public void Load() {
        final TextView description = (TextView) findViewById(R.id.textView);
        // One-element arrays let the anonymous tasks replace values that captured final locals
        // cannot; object[0] holds the current JSON row and later responses overwrite it.
        final JSONObject[] object = {new JSONObject()};
        final Integer[] application_id = new Integer[1];
        final String base_url = "http://www.media-api.example";
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Read once here and placed unchanged into the device registration URL later.
        final String refreshed_token = FirebaseInstanceId.getInstance().getToken();
        //Alert Box
        final SpotsDialog dialog = new SpotsDialog(this,"Loading ...");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                OkHttpClient client = new OkHttpClient();
                // OkHttp's execute blocks until the response arrives, which is why the call sits
                // in doInBackground.
                Request request = new Request.Builder().url("http://www.media-api.example/apis/packages?package=" + package_name).build();
                try {
                    Response response = client.newCall(request).execute();
                    String json_data = response.body().string();
                    JSONArray Jarray = new JSONArray(json_data);
                    Log.d("testing",String.valueOf(Jarray.length()));
                    // Only the first element describes the package; if the array is empty or the
                    // call fails, object[0] stays the empty JSONObject created above.
                    object[0] = Jarray.getJSONObject(0);
                    Log.d("testing",  String.valueOf(object[0].get("description")));

                    return json_data;


                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // Works from object[0], not from result, so after a failed request the object is
                // empty and every getter below throws JSONException.
                final SharedPreferences preferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                try {
                    // Stores the limit read by the video adapter's ad gate: the server limit when
                    // ads are on and it is positive, otherwise 50. For example, status true with
                    // limit 5 stores 5, while limit 0 or status false stores 50.
                    if (object[0].getBoolean("ad_mob_status")){
                        if (object[0].getInt("ad_mob_limit") >0){
                            SharedPreferences.Editor editor1 = preferences.edit();
                            editor1.putInt("addmob_value",object[0].getInt("ad_mob_limit"));
                            editor1.apply();
                        }
                        else {
                            SharedPreferences.Editor editor1 = preferences.edit();
                            editor1.putInt("addmob_value",50);
                            editor1.apply();
                        }
                    }
                   else {
                        SharedPreferences.Editor editor1 = preferences.edit();
                        editor1.putInt("addmob_value",50);
                        editor1.apply();
                    }

                } catch (JSONException e) {
                    // A missing field skips this update, so any limit stored on an earlier run
                    // stays in place.
                    e.printStackTrace();
                }
                try {
                    // A disabled package only closes the dialog; with an empty object this getter
                    // throws and the catch below closes it instead.
                    if (object[0].getBoolean("package_status")) {
                        final String package_description = String.valueOf(object[0].get("description"));
                        // Going through String.valueOf lets both a JSON number and a numeric
                        // string parse.
                        application_id[0] = Integer.parseInt(String.valueOf(object[0].get("id")));

                        // Second task: registers the device, then loads the videos for this
                        // application id.
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected void onPreExecute() {
                            }

                            @Override
                            protected String doInBackground(Void... params) {
                                OkHttpClient clients = new OkHttpClient();
                                // The registration response is only logged; an IOException here is
                                // printed and the video request still runs.
                                Request requests = new Request.Builder().url(base_url + "/apis/notifications/save_device_id?id=" + refreshed_token + "&application_id=" + application_id[0].toString()).build();
                                try {
                                    Response response = clients.newCall(requests).execute();
                                    Log.d("response", response.toString());
                                    // Closing releases the response body, which is never read.
                                    response.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                OkHttpClient client = new OkHttpClient();
                                Request request = new Request.Builder().url(base_url + "/apis/app_videos?id=" + String.valueOf(application_id[0])).build();
                                List<Video> data_video = new ArrayList<>();
                                List<Video> data_slider_video = new ArrayList<>();
                                // The grid view is looked up here so that onPostExecute can attach
                                // the adapter to it.
                                videos = (RecyclerView) findViewById(R.id.recyclerView);
                                try {
                                    Response response = client.newCall(request).execute();
                                    String json_data = response.body().string();
                                    JSONArray Jarray = new JSONArray(json_data);
                                    // Overwrites object[0] with the first video row;
                                    // package_description was copied earlier, so the description
                                    // shown later is unaffected.
                                    object[0] = Jarray.getJSONObject(0);
                                    // Each row yields two entries that differ only in image: image
                                    // for the grid and slider_image for the horizontal list. Rows
                                    // whose active_status is false are left out of both, so the
                                    // two lists stay equal in length and order.
                                    for (int i = 0; i < Jarray.length(); i++) {
                                        JSONObject json_data_video = Jarray.getJSONObject(i);
                                        Video video_data = new Video();
                                        Video video_data_slider = new Video();
                                        video_data.id = json_data_video.getInt("id");
                                        video_data.image = json_data_video.getString("image");
                                        video_data.redirect_package = json_data_video.getString("redirection_app");
                                        video_data.redirect_package_status = json_data_video.getBoolean("redirection_status");
                                        video_data_slider.id = json_data_video.getInt("id");
                                        video_data_slider.image = json_data_video.getString("slider_image");
                                        video_data_slider.redirect_package = json_data_video.getString("redirection_app");
                                        video_data_slider.redirect_package_status = json_data_video.getBoolean("redirection_status");
                                        if (json_data_video.getBoolean("active_status")) {
                                            data_video.add(video_data);
                                            data_slider_video.add(video_data_slider);
                                        }


                                    }
                                    // Adapters are only built here; they are attached to the views
                                    // in onPostExecute, which runs on the UI thread.
                                    adapter = new VideoListAdapter(MainActivity.this, data_video);
                                    horizontal_adapter = new HorizontalVideoListAdapter(MainActivity.this, data_slider_video);

                                    return json_data;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                return null;
                            }


                            @Override
                            protected void onPostExecute(String result) {

                                // Shows the description captured from the first response, before
                                // object[0] was replaced.
                                description.setText(package_description);


                                //Layout Manager
                                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(MainActivity.this, 2);
                                // The grid gets two columns, while the slider uses a horizontal
                                // linear layout with reverseLayout off.
                                LinearLayoutManager linearLayout = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
                                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView3);
                                recyclerView.setAdapter(horizontal_adapter);
                                recyclerView.setLayoutManager(linearLayout);
                                recyclerView.setNestedScrollingEnabled(false);


                                videos.setAdapter(adapter);
                                videos.setNestedScrollingEnabled(false);

                                videos.setLayoutManager(layoutManager);
                                // Third task, started only after the videos are attached: it loads
                                // promotions and then ends the loading dialog.
                                new AsyncTask<Void, Void, String>() {
                                    List<PromotionList> promotions_found;

                                    @Override
                                    protected String doInBackground(Void... params) {

                                        OkHttpClient promotion_client = new OkHttpClient();
                                        // Sends the numeric application id as the package
                                        // parameter, whereas the first request sent the package
                                        // name.
                                        Request requests = new Request.Builder().url(base_url + "/apis/promotions?package=" + String.valueOf(application_id[0])).build();
                                        try {
                                            Response response = promotion_client.newCall(requests).execute();
                                            String json_data = response.body().string();
                                            JSONArray Jarray = new JSONArray(json_data);
                                            // Created only after the body parses as an array, so
                                            // an empty array gives an empty list and an earlier
                                            // failure leaves it null.
                                            promotions_found = new ArrayList<>();
                                            if (Jarray.length() != 0) {
                                                object[0] = Jarray.getJSONObject(0);
                                                for (int i = 0; i < Jarray.length(); i++) {
                                                    JSONObject json_data_promotion = Jarray.getJSONObject(i);
                                                    PromotionList promotion_data_list = new PromotionList();
                                                    Log.d("test", json_data_promotion.getString("package_name"));
                                                    promotion_data_list.promotion_application_name = json_data_promotion.getString("application_name");
                                                    promotion_data_list.promotion_application_image = json_data_promotion.getString("image");
                                                    promotion_data_list.promotion_package_name = json_data_promotion.getString("package_name");
                                                    promotions_found.add(promotion_data_list);


                                                }
                                            }

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                        // Always returns null; the result reaches onPostExecute
                                        // through promotions_found.
                                        return null;
                                    }




                                    @Override
                                    protected void onPostExecute(String result) {
                                        // Publishes the list for onBackPressed and closes the
                                        // dialog whether or not the promotion request succeeded.
                                        promotion_data = promotions_found;
                                        dialog.dismiss();


                                    }
                                }.execute();




                            }
                        }.execute();
                    } else {
                        dialog.dismiss();
                    }

                } catch (JSONException e) {
                    // A missing package_status or id ends the chain here, so the dialog must be
                    // closed in this branch.
                    e.printStackTrace();
                    dialog.dismiss();
                }


            }

        }.execute();




    }




    //Check Internet Connection Availability
    public boolean isOnline(Context context) {
        // getActiveNetworkInfo returns null when no network is active, so the null check has to
        // come before isConnected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            TextView description = (TextView) findViewById(R.id.textView);
            description.setText("Internet Not Connected");
            return false;
        } else {
            // When connected this also starts Load, so the call from onCreate both checks the
            // network and begins loading; it returns isConnectedOrConnecting.
            if (netInfo != null && netInfo.isConnected()) {
                Load();
                return netInfo.isConnectedOrConnecting();
            } else {
                return netInfo.isConnectedOrConnecting();
            }
        }
    }

    /**
     * super is not called, so Back never closes the activity by itself; the app ends only through
     * the dialog buttons, which finish the activity and then exit the process.
     */
    @Override
    public void onBackPressed() {

        final SharedPreferences preferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        Integer dialog_value = preferences.getInt("dialog_value", 0);
        Log.d("checking value",dialog_value.toString());
        // dialog_value persists across launches. For example, values 0, 1 and 2 show the promotion
        // dialog and raise it to 3, then the next press shows the rating dialog and resets it to
        // 0. With no promotions, every press shows the rating dialog.
        if (dialog_value < 3 && promotion_data != null && promotion_data.size() > 0) {
            SharedPreferences.Editor editor_mine = preferences.edit();
            editor_mine.putInt("dialog_value", dialog_value + 1);
            editor_mine.apply();
            final Dialog dialog_box = new Dialog(MainActivity.this);
            dialog_box.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_box.setContentView(R.layout.promotion_dialog);
            Button close_button = (Button) dialog_box.findViewById(R.id.button4);
            RecyclerView promotion = (RecyclerView) dialog_box.findViewById(R.id.promotion_recycler);
            PromotionListAdapter promotions_adapter = new PromotionListAdapter(MainActivity.this, promotion_data);

            promotion.setAdapter(promotions_adapter);
            promotion.setLayoutManager(new LinearLayoutManager(MainActivity.this));
            close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close only dismisses the dialog and leaves the activity running.
                    dialog_box.dismiss();
                }
            });
            Button exit_button = (Button) dialog_box.findViewById(R.id.button3);
            exit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.finish();
                    // System.exit after finish ends the whole process rather than leaving it in
                    // the background.
                    System.exit(0);

                }
            });
            dialog_box.show();
        } else {
            // Resetting here restarts the promotion cycle on the next back press.
            SharedPreferences.Editor editor1 = preferences.edit();
            editor1.putInt("dialog_value", 0);
            editor1.apply();
            final Dialog rating_box = new Dialog(MainActivity.this);
            rating_box.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rating_box.setContentView(R.layout.rating_dialog);
            Button close_button = (Button) rating_box.findViewById(R.id.closeRatingDialog);
            close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.this.finish();
                    System.exit(0);
                }
            });
            // The close button and the already-rated button both exit the app, and only Rate Now
            // keeps it running.
            Button given_button = (Button) rating_box.findViewById(R.id.givenRating);
            given_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.this.finish();
                    System.exit(0);
                }
            });
            Button rating_button = (Button) rating_box.findViewById(R.id.rateNow);
            rating_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the store web page for this package with the hl parameter set to
                        // English; if starting it throws, a toast is shown and the dialog stays
                        // open.
                        Intent viewIntent =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + package_name + "&hl=en"));
                        startActivity(viewIntent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...",
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });

            rating_box.show();


        }
    }


}
