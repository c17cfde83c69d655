/*
 * Feeds the horizontal slider list: each row shows a remote image and, when tapped, either
 * launches or installs a redirect app or opens the Videos screen for that entry's id. Opening
 * Videos may first show an interstitial ad, gated by a limit and a counter kept in the preferences
 * file that MainActivity fills. Bind copies each entry's id and redirect fields into the holder so
 * the click handler reads the values of the row currently shown.
 */
package com.zallelio.mukesholdsadsongs;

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
import com.evberix.newhindisongsfreedownload.OpenOtherApplication;
import com.evberix.newhindisongsfreedownload.Video;
import com.evberix.newhindisongsfreedownload.Videos;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Collections;
import java.util.List;

public class HorizontalVideoListAdapter extends RecyclerView.Adapter{
    Video video;
    List<Video> data = Collections.emptyList();
    int current_pos = 0;
    final String base_url = "http://www.media-backend.example";
    private LayoutInflater inflater;
    private Context context;
    public InterstitialAd videoInterstialAd;
    public HorizontalVideoListAdapter(Context context, List<Video> data){
        // One interstitial serves every row of this adapter; its ad unit id is set here, before
        // any load, and each new holder asks it to load an ad.
        videoInterstialAd = new InterstitialAd(context);
        videoInterstialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data=data;
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.horizontal_app_videos, parent, false);
        MyHolder holder  =new MyHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        Video current = data.get(position);
        // Holders are recycled and their click listener is set once in the constructor, so bind
        // must refresh these fields for the listener to act on the entry now shown.
        myHolder.id = current.id;

        Glide.with(this.context).load(base_url+current.image).into(myHolder.image);
        myHolder.redirect_app = current.redirect_package;
        myHolder.redirect_app_status = current.redirect_package_status;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class  MyHolder extends RecyclerView.ViewHolder{
        Integer id;
        String redirect_app;
        Boolean redirect_app_status;
        ImageButton image;
        public MyHolder(View itemView) {
            super(itemView);
            image = (ImageButton) itemView.findViewById(R.id.imageButton7);
            videoInterstialAd.loadAd(new AdRequest.Builder().build());
            image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Redirect entries skip ads: a target that is not installed opens its store
                    // listing through the market scheme, falling back to the web store page when
                    // no activity handles that scheme; an installed target is launched directly.
                    if(redirect_app_status && redirect_app != null ){
                        final OpenOtherApplication app = new OpenOtherApplication();
                        if(!app.appInstalledOrNot(redirect_app, (Activity) context)){
                            try{
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ redirect_app)));
                            }
                            catch (ActivityNotFoundException ex){
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + redirect_app)));
                            }
                        }
                        else{
                            app.openApp(redirect_app, (Activity) context);
                        }

                    }else{
                        final SharedPreferences preferences = context.getSharedPreferences(MainActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);
                        // addmob_value is the limit written by MainActivity (0 if never written)
                        // and admob_counter counts ads shown since the last reset. With a limit of
                        // 50, counters 0 to 49 allow an ad; at 50 the else branch resets the
                        // counter to 0 and opens Videos with no ad.
                        int add_mob_value = preferences.getInt("addmob_value", 0);
                        Integer admob_counter = preferences.getInt("admob_counter", 0);
                        if(add_mob_value >  admob_counter){
                            if(videoInterstialAd.isLoaded()){
                                videoInterstialAd.show();
                                // Navigation waits for the ad to close; the handler then loads the
                                // next ad, adds one to the counter and only after that starts
                                // Videos with this row's id.
                                videoInterstialAd.setAdListener(new AdListener(){
                                    @Override
                                    public void onAdClosed() {
                                        videoInterstialAd.loadAd(new AdRequest.Builder().build());
                                        SharedPreferences.Editor edit = preferences.edit();
                                        edit.putInt("admob_counter", preferences.getInt("admob_counter", 0) + 1);
                                        edit.apply();
                                        Intent intent = new Intent(view.getContext(), Videos.class);
                                        intent.putExtra("Video_id", id);
                                        view.getContext().startActivity(intent);

                                    }
                                });
                            }else {
                                // When no ad is ready, Videos opens at once and the counter is
                                // left unchanged, so only ads actually shown count toward the
                                // limit.
                                Intent intent = new Intent(view.getContext(), Videos.class);
                                intent.putExtra("Video_id", id);
                                view.getContext().startActivity(intent);
                            }
                        }else{
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putInt("admob_counter", 0);
                            edit.apply();
                            Intent intent = new Intent(view.getContext(), Videos.class);
                            intent.putExtra("Video_id", id);
                            view.getContext().startActivity(intent);

                        }
                    }
                }
            });
        }
    }
}
