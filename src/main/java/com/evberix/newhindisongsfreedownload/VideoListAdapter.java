/*
 * Shows a list of Video records as image buttons and decides what a tap on each one does. Each
 * button's picture is loaded from the shared host with Glide. onBindViewHolder copies each item's
 * id and redirect settings into the holder, and the click listener set once in the holder's
 * constructor reads those fields at tap time. A tap with an active redirect package opens that
 * app, or its store page when the app is not installed. Any other tap opens the Videos screen for
 * the id, first showing the adapter's single interstitial depending on a counter kept in shared
 * preferences.
 */
package com.evberix.newhindisongsfreedownload;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class VideoListAdapter extends RecyclerView.Adapter {
    /**
     * Prefix joined directly to each Video's image path, with no separator added between them.
     */
    final String base_url ="https://www.songs-host.example";
    private LayoutInflater inflater;
    List<Video> data= Collections.emptyList();
    int current_pos=0;
    Video video;
    private Context context;
    public InterstitialAd videoInterstialAd;
    /**
     * The context is later cast to Activity for the redirect calls, so it must be an Activity for
     * those taps to work.
     */
    public VideoListAdapter(Context context, List<Video> data)
    {
        // One interstitial serves every row; each new holder calls loadAd on it, and closing a
        // shown ad triggers the next load.
        videoInterstialAd = new InterstitialAd(context);
        videoInterstialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        this.context = context;
        inflater =LayoutInflater.from(context);
        this.data=data;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.app_videos,parent,false);
        MyHolder holder=new MyHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder=(MyHolder)holder;
        Video current=data.get(position);
        // Holders are reused, so these fields are overwritten on every bind and the click listener
        // acts on the item the holder currently shows.
        myHolder.id=current.id;
        Glide.with(context).load(base_url+current.image).into(myHolder.image);
        myHolder.redirect_app = current.redirect_package;
        myHolder.redirect_app_status   = current.redirect_package_status;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    class MyHolder extends RecyclerView.ViewHolder{
        ImageButton image;
        Integer id;
        String redirect_app;
        Boolean redirect_app_status;
        public MyHolder(View itemView) {
            super(itemView);
            image=(ImageButton) itemView.findViewById(R.id.imageButton2);
            videoInterstialAd.loadAd(new AdRequest.Builder().build());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Log.d("check","Tester");
                    // A redirect needs the status flag set to true and a package name; otherwise
                    // the tap falls through to the ad-gated Videos path.
                    if(redirect_app_status && redirect_app!=null) {
                        Log.d("check","Tester1");
                        OpenOtherApplication openOtherApplication = new OpenOtherApplication();
                        Boolean checker = openOtherApplication.appInstalledOrNot(redirect_app, (Activity) context);
                        if (checker == false) {
                            Log.d("check","Tester2");
                            try {
                                // The market: URI is tried first; when no app can handle it,
                                // ActivityNotFoundException switches to the web store page for the
                                // same package.
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + redirect_app)));
                            } catch (ActivityNotFoundException anfe) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + redirect_app)));
                            }
                        }else {
                            Log.d("check","Tester4");
                            openOtherApplication.openApp(redirect_app, (Activity) context);
                        }
                    }else {
                        final SharedPreferences preferences = context.getSharedPreferences("MyPreferenceFile", Context.MODE_PRIVATE);
                        // Two preference values drive the ad gate: addmob_value is the limit and
                        // admob_counter counts shown ads. With a limit of 3, taps at counter 0, 1
                        // and 2 each show an ad when one is loaded, raising the counter to 3. The
                        // fourth tap resets it to 0 and opens Videos with no ad. A limit of 0, the
                        // default, never shows one.
                        int adLimit = preferences.getInt("addmob_value",0);
                        int counter = preferences.getInt("admob_counter", 0);
                        if(adLimit>counter)
                        {
                            Log.d("check","Tester5");
                            if (videoInterstialAd.isLoaded()) {
                                videoInterstialAd.show();
                                // The listener is attached after each show, so navigation waits
                                // for the ad to close; only then is the counter raised and the
                                // next ad requested.
                                videoInterstialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        Log.d("check","Tester6");
                                        videoInterstialAd.loadAd(new AdRequest.Builder().build());
                                        SharedPreferences.Editor countupdate = preferences.edit();
                                        countupdate.putInt("admob_counter",preferences.getInt("admob_counter",0)+1);
                                        countupdate.apply();
                                        Intent intent = new Intent(view.getContext(),Videos.class);
                                        intent.putExtra("Video_id",id);
                                        Log.d("check",id.toString());
                                        view.getContext().startActivity(intent);

                                    }
                                });
                            }else{
                                // With no ad loaded yet, the tap opens Videos at once and leaves
                                // the counter unchanged.
                                Intent intent = new Intent(view.getContext(),Videos.class);
                                intent.putExtra("Video_id",id);
                                view.getContext().startActivity(intent);
                            }

                        }else
                        {
                            // The counter has reached the limit, so this tap is ad-free and the
                            // cycle restarts from zero.
                            SharedPreferences.Editor countupdate = preferences.edit();
                            countupdate.putInt("admob_counter",0);
                            countupdate.apply();
                            Intent intent = new Intent(view.getContext(),Videos.class);
                            intent.putExtra("Video_id",id);
                            view.getContext().startActivity(intent);
                        }
                    }
                }
            });
        }
    }

}
