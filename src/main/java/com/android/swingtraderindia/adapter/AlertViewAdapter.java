/*
 * Binds a list of ModelAlertView items to RecyclerView rows that show an image, a title and
 * content text, with images loaded by Picasso. The first row shows only its image because its
 * title and content are hidden.
 */
package com.android.swingtraderindia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.model.ModelAlertView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AlertViewAdapter extends RecyclerView.Adapter<AlertViewAdapter.MyViewHolder>{
    Context context;
    /**
     * Held by reference, so changes to the caller's list appear only after the caller notifies the
     * adapter.
     */
    List<ModelAlertView> modelAlertViewList;

    public AlertViewAdapter(Context context, List<ModelAlertView> modelAlertViewList) {
        this.context = context;
        this.modelAlertViewList = modelAlertViewList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_alert_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Visibility is set in both branches because a recycled holder keeps whatever state it had
        // for its previous position.
        if (position != 0){
            holder.title.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.VISIBLE);
        }else{
            holder.title.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);

        }

        // Text is set even for row 0 while hidden, so the row is complete if the view is reused at
        // another position.
        holder.title.setText(modelAlertViewList.get(position).getTitle());
        holder.contentText.setText(modelAlertViewList.get(position).getContent());
        Picasso.get().load(modelAlertViewList.get(position).getImageId()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return modelAlertViewList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView contentText;
        ImageView imageView;

        /**
         * View lookups run once per holder, and every later bind reuses them.
         */
        public MyViewHolder(View v) {
            super(v);

            imageView = v.findViewById(R.id.iv_alert_view);
            title = v.findViewById(R.id.tv_alert_view_title);
            contentText = v.findViewById(R.id.tv_alert_view_content);


        }
    }

}
