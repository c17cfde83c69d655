/*
 * Fills the list inside the back-press promotion dialog: each row shows a promoted app's name and
 * an image loaded with Glide from the backend host plus the row's relative path. Tapping a row
 * launches that app if it is installed, or otherwise opens its store page. Bind stores the package
 * name in the holder, and the click handler, registered once in the holder's constructor, reads
 * whichever row is currently bound.
 */
package com.zallelio.mukesholdsadsongs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberix.newhindisongsfreedownload.OpenOtherApplication;

import java.util.Collections;
import java.util.List;

public class PromotionListAdapter extends RecyclerView.Adapter{
    List<PromotionList> data = Collections.emptyList();
    final String base_url = "http://www.media-backend.example";
    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * Keeps the given list as is; the context must be an Activity because the click handler casts
     * it.
     */
    public PromotionListAdapter(Context context, List<PromotionList> data){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.promotion_dialog_view, parent, false);
        MyHolder holder  =new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        PromotionList current = data.get(position);
        myHolder.text.setText(current.promotion_application_name);

        Glide.with(this.context).load(base_url+current.promotion_application_image).into(myHolder.image);
        myHolder.package_name = current.promotion_package_name;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class  MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView text;
        ImageView image;
        String package_name;

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public MyHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, not just the image or the text.
            itemView.setOnClickListener(this);
            image = (ImageView) itemView.findViewById(R.id.promotion_image);
            text = (TextView) itemView.findViewById(R.id.promotion_text);
        }

        @Override
        public void onClick(View view) {
            final OpenOtherApplication app = new OpenOtherApplication();
            // A missing app opens its store listing through the market scheme; if no activity
            // handles that scheme, the web store page is opened instead.
            if(!app.appInstalledOrNot(package_name, (Activity) context)){
                try{
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ package_name)));
                }
                catch (ActivityNotFoundException ex){
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
                }
            }
            else{
                app.openApp(package_name, (Activity) context);
            }
        }
    }
}
