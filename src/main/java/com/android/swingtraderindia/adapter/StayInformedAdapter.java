/*
 * Binds ModelStayInformed items to RecyclerView rows, each with an image loaded by Picasso and a
 * content text. The adapter keeps the caller's list by reference, and onBindViewHolder and
 * getItemCount read the same entries by position. There is no click handling and no method to swap
 * the list.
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
import com.android.swingtraderindia.model.ModelStayInformed;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StayInformedAdapter extends RecyclerView.Adapter<StayInformedAdapter.MyViewHolder> {
    Context context;
    List<ModelStayInformed> modelStayInformedList;

    public StayInformedAdapter(Context context, List<ModelStayInformed> modelStayInformedList) {
        this.context = context;
        this.modelStayInformedList = modelStayInformedList;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_stay_informed, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The value returned by getImageId is handed to Picasso's load, which fetches it and sets
        // it into the row's image view.
        Picasso.get().load(modelStayInformedList.get(position).getImageId()).into(holder.imageView);
        holder.tvContent.setText(modelStayInformedList.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the caller's list, so changes to it show only after the
        // RecyclerView is told to rebind.
        return modelStayInformedList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        ImageView imageView;

        /**
         * Resolves both child views once per inflated row for reuse on every bind.
         */
        public MyViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.iv_informed);
            tvContent = v.findViewById(R.id.tv_stay_indormed_content);
        }
    }
}
