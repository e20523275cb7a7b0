/*
 * Shows ModelSwtiMadeEasy items as RecyclerView rows with a title, a details text and an image.
 * onBindViewHolder reads the item at the given position from the list passed to the constructor,
 * and getItemCount reports that list's size. Changes to the list therefore appear only once the
 * RecyclerView is told to rebind, and the adapter has no method of its own for that.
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
import com.android.swingtraderindia.model.ModelSwtiMadeEasy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SwtiMadeEasyAdapter extends RecyclerView.Adapter<SwtiMadeEasyAdapter.MyViewHolder> {
    Context context;
    List<ModelSwtiMadeEasy> modelSwtiMadeEasies;

    public SwtiMadeEasyAdapter(Context context, List<ModelSwtiMadeEasy> modelSwtiMadeEasies) {
        this.context = context;
        this.modelSwtiMadeEasies = modelSwtiMadeEasies;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_swti_made_easy, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Each bind overwrites all three views, so nothing from a recycled row's previous item
        // stays on screen.
        holder.title.setText(modelSwtiMadeEasies.get(position).getTitle());
        holder.contentText.setText(modelSwtiMadeEasies.get(position).getContnetDetails());
        // Picasso fetches the value from getImageId and sets it into the row's image view.
        Picasso.get().load(modelSwtiMadeEasies.get(position).getImageId()).into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        return modelSwtiMadeEasies.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, contentText;
        ImageView imageView;

        /**
         * Caches the title, details and image views once per inflated row.
         */
        public MyViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.tv_swtimade_easy_title);
            contentText = v.findViewById(R.id.tv_swtimade_easy_details);
            imageView = v.findViewById(R.id.iv_swti_made_easy);
        }
    }
}
