/*
 * Lists YouTube videos from two parallel arrays of IDs and titles. Each row shows a title, a
 * thumbnail fetched through the YouTube thumbnail API and a play button. Binding sets the title
 * right away and starts thumbnail initialization; when that succeeds, the loader is pointed at the
 * row's video ID and kept on the holder for later release. Tapping play goes through a
 * preference-based ad gate and then hands the video to the YouTube standalone player. Both arrays
 * are indexed by position, so VideoTitle needs at least as many entries as VideoID, which sets the
 * item count.
 */
package com.evberix.newhindisongsfreedownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

public class VideoListsAdapter extends RecyclerView.Adapter<VideoListsAdapter.VideoInfoHolder>{
    String[] VideoID;
    String[] VideoTitle;
    /**
     * Used both to initialize thumbnail views and to build the standalone player intent.
     */
    String API_KEY = "YOUR_API_KEY"; // Replace Your API Key In Double Comma
    Context ctx;
    /**
     * A single interstitial is shared by all holders, and each new holder requests a load on it.
     */
    public InterstitialAd videoInterstialAd;
    /**
     * ctx is cast to Activity when player intents are built, so it must be an Activity.
     */
    public VideoListsAdapter(Context ctx, String[] VideoID, String[] title) {
        videoInterstialAd = new InterstitialAd(ctx);
        videoInterstialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        this.ctx = ctx;
        this.VideoID = VideoID;
        this.VideoTitle = title;
    }

    //Creating ViewHolder
    @Override
    public VideoInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Initalizing varibles with inflated layout
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list, parent, false);
        return new VideoInfoHolder(view);
    }


    @Override
    public void onViewDetachedFromWindow(final VideoInfoHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    //Binding Data
    @Override
    public void onBindViewHolder(final VideoInfoHolder holder, final int position) {

        // Defining loader
        YouTubeThumbnailLoader.OnThumbnailLoadedListener  onThumbnailLoadedListener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener(){

            // Errors are ignored, so the thumbnail and overlay keep whatever visibility the layout
            // or an earlier bind gave them.
            @Override
            public void onThumbnailError(YouTubeThumbnailView arg0, YouTubeThumbnailLoader.ErrorReason arg1) {}


            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnail, String arg1) {
                // Both views are made visible only once an image has arrived, so the thumbnail and
                // its overlay appear together.
                youTubeThumbnail.setVisibility(View.VISIBLE);
                holder.relativeLayoutOverYouTubeThumbnailView.setVisibility(View.VISIBLE);
            }
        };
        // Initialization is async, so the title is set at once, and a recycled holder's loader is
        // released before the next one is made.
        holder.title.setText(VideoTitle[position]);
        if (holder.youTubeThumbnailLoader != null) {
            holder.youTubeThumbnailLoader.release();
        }
        holder.youTubeThumbnailView.initialize(API_KEY, new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                // loader is ready; request the thumbnail for this position
                youTubeThumbnailLoader.setVideo(VideoID[position]);
                youTubeThumbnailLoader.setOnThumbnailLoadedListener(onThumbnailLoadedListener);
                // Kept on the holder so the next bind of this recycled holder can release it
                // before initializing again. The position used above was captured when this bind
                // ran, not when the callback arrives.
                holder.youTubeThumbnailLoader = youTubeThumbnailLoader;
            }
            // On failure no loader is set up, so the row shows only its title.
            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult errorReason) {
            }
        });
    }
    @Override
    public int getItemCount() {
        // The item count comes from VideoID alone.
        return VideoID.length;
    }
    public class VideoInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        YouTubeThumbnailView youTubeThumbnailView;
        YouTubeThumbnailLoader youTubeThumbnailLoader;
        protected ImageView playButton;
        TextView title;
        protected RelativeLayout relativeLayoutOverYouTubeThumbnailView;

        public VideoInfoHolder(View itemView) {
            super(itemView);
            playButton = (ImageView) itemView.findViewById(R.id.btnYoutube_player);
            title = (TextView) itemView.findViewById(R.id.title);
            playButton.setOnClickListener(this);
            relativeLayoutOverYouTubeThumbnailView = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_over_youtube_thumbnail);
            youTubeThumbnailView = (YouTubeThumbnailView) itemView.findViewById(R.id.youtube_thumbnail);
            // Each holder created issues one more load request on the shared interstitial, so an
            // ad can be ready before the first tap.
            videoInterstialAd.loadAd(new AdRequest.Builder().build());

        }

        @Override
        public void onClick(View v) {

            // Playing The Video onCLick
            final SharedPreferences preferences = ctx.getSharedPreferences("MyPreferenceFile", Context.MODE_PRIVATE);
            // With addmob_value 2, taps at counter 0 and 1 show an ad if one is loaded and raise
            // the counter to 2. The next tap resets it to 0 and plays with no ad. A limit of 0,
            // the default, never shows one.
            int adLimit = preferences.getInt("addmob_value",0);
            int counter = preferences.getInt("admob_counter", 0);
            if(adLimit>counter)
            {
                    if (videoInterstialAd.isLoaded()) {
                        videoInterstialAd.show();
                        // Playback starts only after the ad closes; at that point the counter
                        // rises and the next ad is requested.
                        videoInterstialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                videoInterstialAd.loadAd(new AdRequest.Builder().build());
                                SharedPreferences.Editor countupdate = preferences.edit();
                                countupdate.putInt("admob_counter",preferences.getInt("admob_counter",0)+1);
                                countupdate.apply();
                                // getLayoutPosition is read when the ad closes, not when the play
                                // button was tapped.
                                Intent intent = YouTubeStandalonePlayer.createVideoIntent((Activity) ctx, API_KEY, VideoID[getLayoutPosition()]);
                                ctx.startActivity(intent);
                            }
                        });
                    }else{
                        // With no loaded ad, playback starts at once and the counter is left
                        // unchanged.
                        Intent intent = YouTubeStandalonePlayer.createVideoIntent((Activity) ctx, API_KEY, VideoID[getLayoutPosition()]);
                        ctx.startActivity(intent);
                    }

            }else
            {
                // The counter has reached the limit, so this play is ad-free and the cycle
                // restarts at zero.
                SharedPreferences.Editor countupdate = preferences.edit();
                countupdate.putInt("admob_counter",0);
                countupdate.apply();
                Intent intent = YouTubeStandalonePlayer.createVideoIntent((Activity) ctx, API_KEY, VideoID[getLayoutPosition()]);
                ctx.startActivity(intent);
            }
        }

    }

}
