/*
 * Shows webinar entries in a RecyclerView, each row with a title, a post date and a rounded
 * thumbnail that opens the entry's target URL when tapped. The adapter keeps the list it is given
 * by reference. onBindViewHolder and getItemCount both read that same list by position, so they
 * stay in step. updateAdapter swaps in a new list and forces every row to rebind. Row views are
 * inflated from one shared layout and cached in MyViewHolder.
 */
package com.android.swingtraderindia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.model.LatestWebinarModel;
import com.android.swingtraderindia.utils.RoundCornersTransform;
import com.android.swingtraderindia.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LatestWebinarAdapter extends RecyclerView.Adapter<LatestWebinarAdapter.MyViewHolder> {

    private static final String TAG = "LatestWebinarAdapter";
    Context context;
    /**
     * Backing list, read by position on every bind and tap; it must be non-null because
     * getItemCount calls size() on it.
     */
    ArrayList<LatestWebinarModel> latestWebinars;

    public LatestWebinarAdapter(Context context, ArrayList<LatestWebinarModel> latestWebinars) {
        this.context = context;
        this.latestWebinars = latestWebinars;

    }

    @NonNull
    @Override
    public LatestWebinarAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.investor_corner_content_layout, parent, false);
        return new MyViewHolder(view);

    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.tvDetailReport.setText(latestWebinars.get(position).getTitle());
        holder.tvDate.setText(latestWebinars.get(position).getPostDate());


        // The top margin is 1.56% of the device height: on a 2000-pixel-tall screen that is 31.2,
        // truncated by the int cast to 31 pixels.
        Utils.setMargins(holder.ivWebinar,0, (int) (Utils.getDeviceHeight(context)*0.0156),0,0);
        // Picasso fetches the thumbnail and applies RoundCornersTransform with the value 10 before
        // setting it into the image view.
        Picasso.get().load(latestWebinars.get(position).getVideoThumbnail()).transform(new RoundCornersTransform(10)).into(holder.ivWebinar);

        holder.ivWebinar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the list when the tap happens, at the position captured
                // when the row was bound, and handed to whatever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(latestWebinars.get(position).getTargetUrl()));
                Log.d("TAG", "url is :" + Uri.parse(latestWebinars.get(position).getTargetUrl()));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        });


    }


    /**
     * Replaces the list reference without copying it, then notifyDataSetChanged makes RecyclerView
     * query getItemCount again and rebind all visible rows.
     */
    public void updateAdapter(ArrayList<LatestWebinarModel> latestWebinarModels) {
        this.latestWebinars = latestWebinarModels;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return latestWebinars.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvDetailReport, tvDate;
        ImageView ivWebinar;

        /**
         * Looks up the three child views once per inflated row, so each later bind can set them
         * without searching the layout again.
         */
        public MyViewHolder(View v) {
            super(v);
            tvDate =  v.findViewById(R.id.tv_date);
            tvDetailReport = v.findViewById(R.id.tv_investor_corner_detailtext);
            ivWebinar =  v.findViewById(R.id.iv_investor_corner);
        }
    }
}
