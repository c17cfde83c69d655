/*
 * Main screen: on creation it checks connectivity and, when connected, runs Load, a chain of three
 * background requests that fetch this package's record, then its active video entries, then its
 * promoted apps. The first result stores the interstitial limit in shared preferences, the second
 * registers the device token and builds the grid and slider adapters, and the third fills
 * promotion_data, which onBackPressed uses to choose between a promotion dialog and a rating
 * dialog. Each step starts from the previous step's onPostExecute, so the order is fixed, and one
 * loading dialog spans the whole chain.
 */
package com.zallelio.mukesholdsadsongs;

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

public class MainActivity extends AppCompatActivity {

    private RecyclerView videos;
    private RecyclerView promotions;
    private VideoListAdapter adapter;
    private HorizontalVideoListAdapter horizontal_adapter;
    /**
     * Stays null until the promotions request finishes; onBackPressed treats null or empty as no
     * promotions.
     */
    private List<PromotionList> promotion_data;
    private PromotionListAdapter promotion_adapter;

    /**
     * Used as the lookup key for the package request and in the rating page link.
     */
    private String package_name = "com.zallelio.mukesholdsadsongs";
    private static final String TAG = "MainActivity";
    /**
     * Preferences file shared with HorizontalVideoListAdapter; it holds addmob_value,
     * admob_counter and dialog_value.
     */
    public static final String MY_PREFS_NAME = "MyPreferenceFile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and its layout can
        // only be set afterwards, so these three calls keep this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
        // Starts the whole load chain when connected, otherwise shows a no-connection message.
        isOnline(this);
        getSharedPreferences(MainActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);

        AdView adview = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);
    }

    public void Load(){
        final TextView description = (TextView) findViewById(R.id.textView);
        // Anonymous AsyncTask classes can only capture final locals, so one-element arrays let the
        // callbacks write results; object[0] is replaced by each later request, so values needed
        // later are copied out first.
        final JSONObject[] object = {new JSONObject()};
        final Integer[] application_id = new Integer[1];
        MobileAds.initialize(this, "ca-app-pub-YYYYYYYYYYYYYYYY/YYYYYYYYYY");
        // Read once here and captured for the device registration request in the second task.
        final String refreshed_token = FirebaseInstanceId.getInstance().getToken();
        // Shown in the first onPreExecute and dismissed only at the end of the chain, when the
        // package is inactive, or when reading package_status fails.
        final SpotsDialog dialog = new SpotsDialog(this, "Loading ...");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("http://www.media-backend.example/apis/packages?package=" + package_name).build();
                try {
                    Response response = client.newCall(request).execute();
                    String jsonData = response.body().string();
                    JSONArray Jarray = new JSONArray(jsonData);
                    Log.d("testing", String.valueOf(Jarray.length()));
                    // Only the first element of the returned array is used as the package record.
                    object[0] = Jarray.getJSONObject(0);
                    Log.d("testing", String.valueOf(object[0].get("description")));
                    return jsonData;
                } catch (IOException e) {
                    e.printStackTrace();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On a network or parse failure object[0] stays an empty JSONObject, so in
                // onPostExecute getBoolean throws, the stored limit is left as it was, and the
                // second try block's catch dismisses the dialog.
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the UI thread, so the preference writes and the start of the next task
                // happen there.
                SharedPreferences preferences = getSharedPreferences(MainActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);

                try {
                    // Limit rules: status true with a positive limit stores that limit, e.g. 10;
                    // status false, or a limit of 0 or less, stores 50. HorizontalVideoListAdapter
                    // compares this value with its counter.
                    Boolean ad_mob_status = object[0].getBoolean("ad_mob_status");
                    if (ad_mob_status) {
                        int ad_mob_limit = object[0].getInt("ad_mob_limit");
                        if (ad_mob_limit > 0) {
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putInt("addmob_value", object[0].getInt("ad_mob_limit"));
                            edit.apply();
                        } else {
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putInt("addmob_value", 50);
                            edit.apply();
                        }
                    } else {
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putInt("addmob_value", 50);
                        edit.apply();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (object[0].getBoolean("package_status")) {
                        // Copied now because the video request later replaces object[0] with the
                        // first video record.
                        final String package_description = String.valueOf(object[0].get("description"));
                        // Parsing the string form accepts an id sent either as a JSON number or as
                        // numeric text.
                        application_id[0] = Integer.parseInt(String.valueOf(object[0].get("id")));
                        // Nested so that device registration and the video fetch run only once the
                        // application id is known.
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected void onPreExecute() {
                            }

                            @Override
                            protected String doInBackground(Void... voids) {
                                //    Save Token Id of Particular Mobile Phone
                                OkHttpClient clients = new OkHttpClient();
                                // Registers this device's token under the application id; a
                                // failure is only logged and the video fetch still runs.
                                Request requests = new Request.Builder()
                                        .url("http://www.media-backend.example/apis/notifications/save_device_id?id="+ refreshed_token +"&application_id="+ application_id[0].toString()).build();
                                try{
                                    Response response = clients.newCall(requests).execute();
                                    Log.d("response", response.toString());
                                    response.close();
                                }catch (IOException e) {
                                    e.printStackTrace();
                                }
                                OkHttpClient client = new OkHttpClient();
                                Request request = new Request.Builder()
                                        .url("http://www.media-backend.example/apis/app_videos?id=" + String.valueOf(application_id[0])).build();
                                List<Video> data = new ArrayList<>();
                                List<Video> sliderData = new ArrayList<>();
                                videos = (RecyclerView) findViewById(R.id.recyclerView);
                                try {
                                    Response response = client.newCall(request).execute();
                                    String jsonData = response.body().string();
                                    JSONArray Jarray = new JSONArray(jsonData);
                                    // An empty array throws here, so no adapters are built and the
                                    // method returns null.
                                    object[0] = Jarray.getJSONObject(0);
                                    // Each record yields two entries sharing id and redirect
                                    // fields but with different images, image for the grid and
                                    // slider_image for the slider; both are added only when
                                    // active_status is true, so the two lists keep the same length
                                    // and order. A record missing any of these keys throws and
                                    // ends the loop before any adapter is built.
                                    for (int i = 0; i < Jarray.length(); i++) {
                                        JSONObject json_data = Jarray.getJSONObject(i);
                                        Video video = new Video();

                                        Video slider_video = new Video();

                                        video.id = json_data.getInt("id");
                                        video.image = json_data.getString("image");
                                        video.redirect_package = json_data.getString("redirection_app");
                                        video.redirect_package_status = json_data.getBoolean("redirection_status");

                                        slider_video.id = json_data.getInt("id");
                                        slider_video.image = json_data.getString("slider_image");
                                        slider_video.redirect_package = json_data.getString("redirection_app");
                                        slider_video.redirect_package_status = json_data.getBoolean("redirection_status");

                                        Boolean active_status = json_data.getBoolean("active_status");
                                        if(active_status)
                                        {
                                            data.add(video);
                                            sliderData.add(slider_video);
                                        }

                                    }
                                    // Adapters are built on the background thread and kept in
                                    // fields so onPostExecute, on the UI thread, can attach them.
                                    adapter = new VideoListAdapter(MainActivity.this, data);
                                    horizontal_adapter = new HorizontalVideoListAdapter(MainActivity.this, sliderData);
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
                                // Runs even when the video request failed, so the description is
                                // set either way.
                                description.setText(package_description);
                                // Two-column grid for the main video list and a single horizontal
                                // row for the slider.
                                GridLayoutManager layoutManager = new GridLayoutManager(MainActivity.this, 2);
                                LinearLayoutManager linearLayout = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
                                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView3);
                                recyclerView.setAdapter(horizontal_adapter);
                                recyclerView.setLayoutManager(linearLayout);
                                recyclerView.setNestedScrollingEnabled(false);

                                videos.setAdapter(adapter);
                                videos.setNestedScrollingEnabled(false);
                                videos.setLayoutManager(layoutManager);
                                // The third request starts only after both lists are attached; it
                                // fetches promoted apps by application id and ends the chain.
                                new AsyncTask<Void, Void, String>() {
                                    List<PromotionList> promotions_found;

                                    @Override
                                    protected String doInBackground(Void... voids) {
                                        OkHttpClient promotion_client = new OkHttpClient();
                                        Request requests = new Request.Builder()
                                                .url("http://www.media-backend.example/apis/promotions?package=" + String.valueOf(application_id[0])).build();
                                        try {
                                            Response response = promotion_client.newCall(requests).execute();
                                            String jsonData = response.body().string();
                                            JSONArray Jarray = new JSONArray(jsonData);
                                            // Created only after the array parses, so a failed
                                            // request or unparseable body leaves promotions_found
                                            // null, while an empty array gives an empty list;
                                            // onBackPressed treats both as no promotions.
                                            promotions_found = new ArrayList<>();
                                            if (Jarray.length() != 0) {
                                                object[0] = Jarray.getJSONObject(0);
                                                for (int i = 0; i < Jarray.length(); i++) {
                                                    JSONObject json_data = Jarray.getJSONObject(i);
                                                    PromotionList promotion = new PromotionList();
                                                    Log.d("test", json_data.getString("package_name"));
                                                    promotion.promotion_application_name = json_data.getString("application_name");
                                                    promotion.promotion_application_image = json_data.getString("image");
                                                    promotion.promotion_package_name = json_data.getString("package_name");
                                                    promotions_found.add(promotion);
                                                }
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        promotion_data = promotions_found;
                                        // The loading dialog closes here, after all three
                                        // requests.
                                        dialog.dismiss();
                                    }
                                }.execute();
                            }
                        }.execute();
                    } else {
                        // An inactive package stops the chain: no description, lists or promotions
                        // are loaded.
                        dialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }

            }
        }.execute();

    }

    /**
     * Shows a message when no network is connected, otherwise starts Load; the result is true for
     * a connected or connecting network.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            TextView description = (TextView) findViewById(R.id.textView);
            description.setText("Internet Not Connected");
        }
        else{
            if(netInfo.isConnected()){
                Load();
            }
        }
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * Back never closes the screen directly; each press shows either the promotion dialog or the
     * rating dialog, and leaving goes through their exit buttons. dialog_value counts promotion
     * dialogs: with promotions present, presses that read 0, 1 and 2 show the promotion dialog and
     * store 1, 2 and 3; the next press reads 3, resets it to 0 and shows the rating dialog.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences preferences = getSharedPreferences(MainActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);
        Integer dialog_value = preferences.getInt("dialog_value", 0);
        Log.d("checking value", dialog_value.toString());

        if(dialog_value < 3 && promotion_data != null && promotion_data.size() > 0){
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("dialog_value", dialog_value + 1);
            edit.apply();
            final Dialog dialog_box = new Dialog(this);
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
                    dialog_box.dismiss();
                }
            });
            Button exit_button = (Button) dialog_box.findViewById(R.id.button3);
            exit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish followed by System.exit ends the whole process, not just this
                    // activity.
                    finish();
                    System.exit(0);
                }
            });
            dialog_box.show();
        }
        else{
            // Also reached when no promotions were loaded, so then every press shows the rating
            // dialog and the counter stays at 0.
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("dialog_value", 0);
            edit.apply();
            final Dialog dialog_box = new Dialog(this);
            dialog_box.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_box.setContentView(R.layout.rating_dialog);

            // Both the close button and the already-rated button exit the app.
            Button close_button = (Button) dialog_box.findViewById(R.id.closeRatingDialog);
            close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    System.exit(0);
                }
            });
            Button given_button = (Button) dialog_box.findViewById(R.id.givenRating);
            given_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    System.exit(0);
                }
            });

            Button rating_button = (Button) dialog_box.findViewById(R.id.rateNow);
            rating_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        Intent viewIntent =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + package_name + "&hl=en"));
                        startActivity(viewIntent);
                    } catch (Exception e) {
                        // If no activity can open the store page, a toast is shown and the dialog
                        // stays open.
                        Toast.makeText(getApplicationContext(),
                                "Unable to Connect Try Again...",
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
            dialog_box.show();
        }

    }



}
