/*
 * Fills a RecyclerView with guide cards, each showing the title, content text and image of one
 * GuideItem. Only the first card shows the video link area. Tapping it opens a fixed YouTube
 * video, first through the YouTube app and, when nothing handles that, through the video's web
 * address. Binding and counting both read the list passed to the constructor by position.
 */
package com.android.swingtraderindia.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.model.GuideItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PreLoginTakeATourAdapter extends RecyclerView.Adapter<PreLoginTakeATourAdapter.MyViewHolder> {
    /**
     * The empty ArrayList is only a default; the constructor overwrites it with the caller's list.
     */
    List<GuideItem> mGuideItems = new ArrayList<>();
    Context context;

    public PreLoginTakeATourAdapter(Context context, ArrayList<GuideItem> mGuideItems) {
        this.context = context;
        this.mGuideItems = mGuideItems;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_take_a_tour, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Visibility is set in both branches because holders are recycled: a holder that showed
        // the video area for position 0 would otherwise keep it visible when rebound to a later
        // position.
        if (position == 0)
            holder.layoutVideo.setVisibility(View.VISIBLE);
        else
            holder.layoutVideo.setVisibility(View.GONE);

        holder.title.setText(mGuideItems.get(position).getTitle());
        holder.detailtext.setText(mGuideItems.get(position).getContent());
        Picasso.get().load(mGuideItems.get(position).getImage()).into(holder.imageView);


        // The listener is attached on every bind, but only position 0 has the area visible; GONE
        // views take no clicks.
        holder.layoutVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Try the YouTube app first, fall back to the browser
                Intent youtubeIntent=new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:kvc1itXRkiA"));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored context is
                // not an Activity.
                youtubeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent in=new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=kvc1itXRkiA"));
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // vnd.youtube scheme; the catch then opens the same video through its web address.
                try {
                    context.startActivity(youtubeIntent);
                }catch (ActivityNotFoundException ex){
                    context.startActivity(in);
                }



            }
        });






    }

    @Override
    public int getItemCount() {
        return mGuideItems.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, detailtext;
        ImageView imageView;
        LinearLayout layoutVideo;

        public MyViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title_guide);
            detailtext = v.findViewById(R.id.content_guide);
            imageView = v.findViewById(R.id.image_guide);
            layoutVideo=v.findViewById(R.id.btn_videolink);
        }
    }
}
