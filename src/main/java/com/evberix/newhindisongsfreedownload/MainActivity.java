/*
 * Main screen: it checks connectivity, shows a banner ad, and loads the app's content from the
 * songs API through a chain of three nested AsyncTasks. The first task fetches this package's
 * settings and stores the ad limit in shared preferences. If the package is enabled, the second
 * task registers the Firebase device token and builds the grid and slider adapters from the app's
 * videos. The third task then collects promotions into promotion_data. The loading dialog is
 * dismissed when the chain ends or stops early. Back presses never call the superclass, so the
 * activity closes only through buttons in the promotion or rating dialogs that onBackPressed shows
 * in turn.
 */
package com.evberix.newhindisongsfreedownload;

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
    /**
     * Same preference file name used by the adapters, which read the "addmob_value" and
     * "admob_counter" keys written or read here.
     */
    public static final String MY_PREFS_NAME = "MyPreferenceFile";
    private VideoListAdapter adapter;
    private RecyclerView videos;
    private HorizontalVideoListAdapter horizontal_adapter;
    private PromotionListAdapter promotion_adapter;
    /**
     * Stays null until the promotions task finishes, and stays null if that request fails;
     * onBackPressed checks for null before using it.
     */
    private List<PromotionList> promotion_data;
    private RecyclerView promotions;
    /**
     * Sent as the query in the package-settings request and used to build the store link in the
     * rating dialog.
     */
    private String package_name = "com.evberix.newhindisongsfreedownload";
    private static final String TAG = "MainActivity";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView; setFeatureInt then installs
        // the custom title layout once the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);

        // Called for its side effect: when a network is connected it runs Load, so all content
        // loading starts here; otherwise it shows a message instead.
        isOnline(this);
        getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        AdView adview = (AdView) this.findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner ad loads independently of Load and whether it succeeds.
        adview.loadAd(adRequest);

    }
    // function to load data to the activity
    public void Load(){

        final TextView description = (TextView) findViewById(R.id.textView);

        // Single-element arrays let the anonymous AsyncTasks replace values, since captured locals
        // must be final. object[0] is overwritten at each stage: package settings, then the first
        // video, then the first promotion.
        final JSONObject object[] = {new JSONObject()};
        // Declaring variables
        final Integer application_id[] = new Integer[1];

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Shown in the first task's onPreExecute; the branch that ends the chain must dismiss it,
        // or it stays on screen.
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
                            .url("http://www.songs-api.example/apis/packages?package=" + package_name)
                            .build();
                    try {

                        // Runs on the background thread. Any IO or JSON failure is only logged and
                        // null is returned, leaving object[0] as the empty JSONObject.
                        Response response = client.newCall(request).execute();
                        final String jsonData = response.body().string();
                        JSONArray Jarray = new JSONArray(jsonData);
                        // all data stored in Jarray (complete information of package) - need to convert it into useble json object

                        Log.d("testing", String.valueOf(Jarray.length()));
                        // Only the first array element is used as this package's settings; an
                        // empty array throws JSONException and takes the failure path.
                        object[0] = Jarray.getJSONObject(0);
                        // json object stored

                        Log.d("testing", String.valueOf(object[0].get("description")));
                        // onPostExecute works from object[0], not from this returned string.
                        return jsonData;


                    } catch (IOException e) {
                        e.printStackTrace();

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                return null;
            }

            @Override
            protected void onPostExecute(String jsonData) {
                // all data loaded till current statement is performed

                SharedPreferences preferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

                try {
                    // Ad limit rule: when ad_mob_status is true and ad_mob_limit is above 0, that
                    // limit is stored, otherwise 50. Example: status true with limit 4 stores 4;
                    // status true with limit 0, or status false, stores 50. A missing key, such as
                    // after a failed fetch, throws here, and nothing is written, so any earlier
                    // stored value remains.
                    if(object[0].getBoolean("ad_mob_status")){

                        if(object[0].getInt("ad_mob_limit") >0){
                            SharedPreferences.Editor editor_admob = preferences.edit();
                            editor_admob.putInt("addmob_value", object[0].getInt("ad_mob_limit"));
                            editor_admob.apply();
                        }else{
                            SharedPreferences.Editor editor_admob = preferences.edit();
                            editor_admob.putInt("addmob_value", 50);
                            editor_admob.apply();
                        }
                    }else{
                        SharedPreferences.Editor editor_admob = preferences.edit();
                        editor_admob.putInt("addmob_value", 50);
                        editor_admob.apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                try {
                    // A disabled package, or settings that failed to load, ends the chain here
                    // with only the dialog dismissed.
                    if(object[0].getBoolean("package_status")){
                        // perform right after checking if package status is true or false

                        final String description_temp =  String.valueOf(object[0].get("description"));
                        application_id[0] = Integer.parseInt(String.valueOf(object[0].get("id")));

                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected void onPreExecute() {
                            }

                            @Override
                            protected String doInBackground(Void... voids) {
                                // Registers this device's token against the application id. A
                                // failure is only logged, and the video request below still runs.
                                OkHttpClient client2 = new OkHttpClient();
                                final Request request2 = new Request.Builder()
                                        .url("http://www.songs-api.example/apis/notifications/save_device_id?id="
                                                +refreshedToken+"&application_id="+application_id[0].toString())
                                        .build();

                                try {
                                    Response response = client2.newCall(request2).execute();
                                    Log.d("response",response.toString());
                                    // Closed explicitly because the body is never read.
                                    response.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                OkHttpClient client = new OkHttpClient();

                                final Request request = new Request.Builder()
                                        .url("http://www.songs-api.example/apis/app_videos?id="+String.valueOf(application_id[0]))
                                        .build();

                                List<Video> data_video= new ArrayList<>();
                                List<Video> slider_data= new ArrayList<>();

                                videos= (RecyclerView) findViewById(R.id.recyclerView);
                                try {
                                    Response response = client.newCall(request).execute();
                                    final String jsonData = response.body().string();
                                    JSONArray Jarray = new JSONArray(jsonData);
                                    // object[0] is replaced with the first video, so package
                                    // settings are no longer available after this point.
                                    object[0] = Jarray.getJSONObject(0);

                                    // Each element produces two Video objects with the same id and
                                    // redirect fields. The grid item uses "image" and the slider
                                    // item uses "slider_image". Only elements whose active_status
                                    // is true are kept. A missing key in any element throws and
                                    // abandons the whole loop before the adapters are created.
                                    for (int i = 0; i < Jarray.length(); i++) {
                                        JSONObject json_data = Jarray.getJSONObject(i);
                                        Video data = new Video();
                                        Video slider_data_temp = new Video();

                                        data.id = json_data.getInt("id");
                                        data.image = json_data.getString("image");
                                        data.redirect_package = json_data.getString("redirection_app");
                                        data.redirect_package_status = json_data.getBoolean("redirection_status");

                                        slider_data_temp.id = json_data.getInt("id");
                                        slider_data_temp.image = json_data.getString("slider_image");
                                        slider_data_temp.redirect_package = json_data.getString("redirection_app");
                                        slider_data_temp.redirect_package_status = json_data.getBoolean("redirection_status");

                                        if(json_data.getBoolean("active_status")){
                                            data_video.add(data);
                                            slider_data.add(slider_data_temp);
                                        }
                                    }

                                    // Adapters are built here on the background thread but
                                    // attached in onPostExecute; if the request or parsing failed,
                                    // both fields keep their previous value, null on a first load.
                                    adapter = new VideoListAdapter(MainActivity.this,data_video);
                                    horizontal_adapter = new HorizontalVideoListAdapter(MainActivity.this,slider_data);

                                    return jsonData;

                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(String jsonData) {
                                description.setText(description_temp);
                                // Main list is a two-column grid, and the slider scrolls
                                // horizontally.
                                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(MainActivity.this, 2);
                                LinearLayoutManager linearLayout = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);

                                RecyclerView recyle_view_horizontal = (RecyclerView) findViewById(R.id.recyclerView3);
                                recyle_view_horizontal.setAdapter(horizontal_adapter); // set adpater
                                recyle_view_horizontal.setLayoutManager(linearLayout); // set Layout manager
                                recyle_view_horizontal.setNestedScrollingEnabled(false);

                                videos.setAdapter(adapter); // set adpater
                                videos.setNestedScrollingEnabled(false);
                                videos.setLayoutManager(layoutManager); // set Layout manager

                                // Started from the second task's onPostExecute, so promotions are
                                // fetched only after the video lists have been attached.
                                new AsyncTask<Void, Void, String>() {
                                    List<PromotionList> promotions_found;

                                    @Override
                                    protected String doInBackground(Void... voids) {
                                        OkHttpClient promotion_client = new OkHttpClient();
                                        final Request promotion_request = new Request.Builder()
                                                .url("http://www.songs-api.example/apis/promotions?package="+String.valueOf(application_id[0]))
                                                .build();
                                        try {
                                            Response response = promotion_client.newCall(promotion_request).execute();
                                            final String jsonData = response.body().string();
                                            JSONArray Jarray = new JSONArray(jsonData);
                                            // Created before the length check, so an empty
                                            // response gives an empty list, and back presses then
                                            // go straight to the rating dialog; an IO failure
                                            // before this line leaves it null.
                                            promotions_found = new ArrayList<>();
                                            if(Jarray.length() != 0){
                                                object[0] = Jarray.getJSONObject(0);

                                                for (int i = 0; i < Jarray.length(); i++) {
                                                    JSONObject json_data = Jarray.getJSONObject(i);
                                                    PromotionList promotion_temp = new PromotionList();
                                                    Log.d("test",json_data.getString("package_name"));
                                                    promotion_temp.promotion_application_name = json_data.getString("application_name");
                                                    promotion_temp.promotion_application_image = json_data.getString("image");
                                                    promotion_temp.promotion_package_name = json_data.getString("package_name");
                                                    promotions_found.add(promotion_temp);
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
                                    protected void onPostExecute(String jsonData) {
                                        // Runs on the UI thread, so onBackPressed reads the
                                        // finished list; dismissing the dialog here ends the
                                        // successful chain.
                                        promotion_data = promotions_found;
                                        dialog.dismiss();
                                    }
                                }.execute();
                            }
                        }.execute();
                    }else{
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON failure while reading the settings also ends the chain, so the dialog
                    // is still dismissed.
                    dialog.dismiss();
                }
            }
        }.execute();

    }

    // function end

    public boolean isOnline(Context context) { //functions to check the connectivity of application
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network: the description view shows a message and Load is never called;
        // nothing in this class retries later.
        if (netInfo == null || !netInfo.isConnected()) {
            TextView description = (TextView) findViewById(R.id.textView);
            description.setText("Internet Not Connected");
            return false;
        }

        if (netInfo.isConnected()) {

            // calling load function
            Load();
        }

        return netInfo.isConnectedOrConnecting();
    }


    @Override
    public void onBackPressed() {
        final SharedPreferences preferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Counts consecutive promotion dialogs shown on back press and is kept in shared
        // preferences across launches.
        final Integer dialog_value = preferences.getInt("dialog_value", 0);
        Log.d("checking value",dialog_value.toString());
        // Example with promotions loaded: counter values 0, 1 and 2 show the promotion dialog and
        // increment the counter. At 3, or whenever there are no promotions, the rating dialog
        // appears and the counter resets to 0, so every fourth back press shows the rating dialog.
        if(dialog_value < 3 && promotion_data != null && promotion_data.size()>0){
            SharedPreferences.Editor editor_dialog_value = preferences.edit();
            editor_dialog_value.putInt("dialog_value", dialog_value+1);
            editor_dialog_value.apply();
            final Dialog dialog_box=new Dialog(this);
            dialog_box.requestWindowFeature(Window.FEATURE_NO_TITLE); //to remove title
            dialog_box.setContentView(R.layout.promotion_dialog);

            Button close_button = (Button) dialog_box.findViewById(R.id.button4);

            RecyclerView promotion = (RecyclerView) dialog_box.findViewById(R.id.promotion_recycler);
            PromotionListAdapter promotions_adapter = new PromotionListAdapter(MainActivity.this, promotion_data);
            promotion.setAdapter(promotions_adapter);
            promotion.setLayoutManager(new LinearLayoutManager(this));

            close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close only dismisses the dialog and keeps the activity open; exit is the
                    // button below.
                    dialog_box.dismiss();
                }
            });

            Button exit_button = (Button) dialog_box.findViewById(R.id.button3);
            exit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish followed by System.exit(0) ends the whole process, not just this
                    // activity.
                    finish();
                    System.exit(0);
                }
            });


            dialog_box.show();
        }else{
            // Resets the cycle so the next back press can show promotions again.
            SharedPreferences.Editor editor_dialog_value = preferences.edit();
            editor_dialog_value.putInt("dialog_value", 0);
            editor_dialog_value.apply();
            final Dialog rating_box=new Dialog(this);
            rating_box.requestWindowFeature(Window.FEATURE_NO_TITLE); //to remove title
            rating_box.setContentView(R.layout.rating_dialog);

            Button close_button = (Button) rating_box.findViewById(R.id.closeRatingDialog);
            close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both "close" and "already rated" exit the app the same way; only "rate now"
                    // keeps it running.
                    finish();
                    System.exit(0);
                }
            });

            Button given_button = (Button) rating_box.findViewById(R.id.givenRating);
            given_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    System.exit(0);
                }
            });

            Button rating_button = (Button) rating_box.findViewById(R.id.rateNow);
            rating_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent viewIntent =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id="+package_name+"&hl=en"));
                        // Opens the store listing for this package; any failure to start it is
                        // caught and reported with a toast instead of crashing.
                        startActivity(viewIntent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(),
                                "Unable to Connect Try Again...",
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
            rating_box.show();
        }


    }

}
