/*
 * Supplies the horizontal slider of video images on the main screen, one image button per Video.
 * Each holder copies its row's id and redirect fields at bind time, and its click listener reads
 * them when tapped. If the row is not a redirect, the tap opens the Videos activity. An
 * interstitial ad may come first, controlled by a counter and a limit kept in the
 * "MyPreferenceFile" shared preferences. If the row is a redirect, the tap opens the named app if
 * it is installed, or its store listing if not. All holders share one InterstitialAd, and each new
 * holder asks it to load another ad.
 */
package com.evberix.newhindisongsfreedownload;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Collections;
import java.util.List;

public class HorizontalVideoListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list; getItemCount reads its size, so the
     * list passed in must not be null.
     */
    List<Video> data= Collections.emptyList();
    int current_pos=0;
    /**
     * Prefix joined to each Video.image in onBindViewHolder, so image values are expected to be
     * paths on this host.
     */
    final String base_url = "http://www.songs-api.example";
    private Context context;
    /**
     * One ad instance shared by every holder; its ad unit is set in the constructor before any
     * holder calls loadAd.
     */
    public InterstitialAd videoInterstialAd;
    Video video;

    public HorizontalVideoListAdapter(Context context, List<Video> data){

        videoInterstialAd= new InterstitialAd(context);
        videoInterstialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        this.context = context;
        inflater= LayoutInflater.from(context);
        this.data=data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.horizontal_app_videos, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { //required to set data on holder
        MyHolder myHolder = (MyHolder) holder;
        Video current = data.get(position);
        // The row's fields are copied onto the holder because the click listener is created once
        // per holder; rebinding a recycled holder overwrites them, so a tap always uses the row
        // currently shown.
        myHolder.id = current.id;
        // The image URL is the host prefix plus the row's relative image path, e.g. "/img/a.jpg"
        // appended directly after the host.
        Glide.with(context).load(base_url+current.image).into(myHolder.image);
        myHolder.redirect_app = current.redirect_package;
        myHolder.redirect_app_status = current.redirect_package_status;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{ // this class represent a view for each row



        // create the views
        ImageButton image;
        /**
         * Unboxed in the click test, so it must have been set by onBindViewHolder before any tap.
         */
        Boolean redirect_app_status;
        String redirect_app;
        Integer id;

        public MyHolder(View itemView) {
            super(itemView);
            image = (ImageButton) itemView.findViewById(R.id.imageButton7);
            // Every holder creation requests a fresh ad on the shared instance, so ads start
            // loading as soon as rows are created.
            videoInterstialAd.loadAd(new AdRequest.Builder().build());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Redirect only when the flag is true and a package name is present; every
                    // other case goes to the Videos screen.
                    if(!(redirect_app_status && redirect_app!=null)){
                        final SharedPreferences preferences = context.getSharedPreferences("MyPreferenceFile", Context.MODE_PRIVATE);
                        // "addmob_value" is the ad limit that MainActivity stores from the server;
                        // with no stored limit it reads 0, the counter is never below it, and no
                        // ad is shown.
                        Integer active_admob_value = preferences.getInt("addmob_value",0);
                        // An ad is shown only while the counter is below the limit. Example: with
                        // limit 3, counter values 0, 1 and 2 can show an ad, and at 3 the else
                        // branch resets the counter to 0 and navigates without an ad.
                        if(active_admob_value >  preferences.getInt("admob_counter",0)) {
                            // When no ad has loaded yet, navigation happens at once and the
                            // counter is not incremented, so only ads that are actually seen count
                            // toward the limit.
                            if (videoInterstialAd.isLoaded()) {
                                videoInterstialAd.show();
                                // Navigation is deferred until the user closes the ad. On close,
                                // the listener loads the next ad, adds one to the counter and then
                                // opens Videos with this row's id.
                                videoInterstialAd.setAdListener(new AdListener(){

                                    @Override
                                    public void onAdClosed() {
                                        videoInterstialAd.loadAd(new AdRequest.Builder().build());
                                        SharedPreferences.Editor editor_admob_counter = preferences.edit();
                                        editor_admob_counter.putInt("admob_counter", preferences.getInt("admob_counter",0)+1);
                                        editor_admob_counter.apply();
                                        Intent intent = new Intent(view.getContext(), Videos.class);
                                        intent.putExtra("Video_id", id);
                                        view.getContext().startActivity(intent);

                                    }
                                });
                            } else {
                                Intent intent = new Intent(view.getContext(), Videos.class);
                                intent.putExtra("Video_id", id);
                                view.getContext().startActivity(intent);
                            }
                        }else{
                            // Counter reached the limit: reset it to 0 so the next taps start a
                            // new ad cycle, then navigate without an ad.
                            SharedPreferences.Editor editor_admob_counter = preferences.edit();
                            editor_admob_counter.putInt("admob_counter", 0);
                            editor_admob_counter.apply();
                            Intent intent = new Intent(view.getContext(), Videos.class);
                            intent.putExtra("Video_id", id);
                            view.getContext().startActivity(intent);
                        }
                    }else{
                        OpenOtherApplication openOtherApplication = new OpenOtherApplication();
                        // The cast requires the adapter's context to be an Activity; MainActivity
                        // passes itself.
                        if(! openOtherApplication.appInstalledOrNot(redirect_app,(Activity) context)){
                            // Tries the store app's market: scheme first; if no activity can
                            // handle that URI, it falls back to the store's web page.
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + redirect_app)));
                            } catch (ActivityNotFoundException anfe) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + redirect_app)));
                            }
                        }else{
                            // Package is installed, so it is launched directly instead of showing
                            // its store listing.
                            openOtherApplication.openApp(redirect_app,(Activity)context);
                        }
                    }

                }
            });
        }
    }
}
