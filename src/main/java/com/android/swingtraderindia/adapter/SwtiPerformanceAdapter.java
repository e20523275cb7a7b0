/*
 * Renders ModelPerformance items as rows with an image and a button, and a tap on any row's button
 * calls gotoPastTrade on the hosting PreLoginActivity. The context given to the constructor has to
 * be that activity, since the click handler casts it. Binding is wrapped in a try block that
 * prints and swallows any exception, so a failing row is left partly bound while the list keeps
 * showing.
 */
package com.android.swingtraderindia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.activity.PreLoginActivity;
import com.android.swingtraderindia.model.ModelPerformance;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SwtiPerformanceAdapter extends RecyclerView.Adapter<SwtiPerformanceAdapter.MyViewHolder> {
    Context context;
    List<ModelPerformance> modelPerformances;

    public SwtiPerformanceAdapter(Context context, List<ModelPerformance> modelPerformances) {
        this.context = context;
        this.modelPerformances = modelPerformances;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_performance, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        try {
            // The button is made visible on every bind, so a recycled holder always shows it.
            holder.btnText.setVisibility(View.VISIBLE);
            Picasso.get().load(modelPerformances.get(position).getImageId()).into(holder.imageView);
            holder.btnText.setText(modelPerformances.get(position).getBtntext());
            // The cast runs only when the button is clicked, outside the surrounding try, so a
            // context of another type raises ClassCastException at tap time.
            holder.btnText.setOnClickListener(v -> {
                ((PreLoginActivity) context).gotoPastTrade();
            });



        } catch (Exception e) {
            // The stack trace is printed, and the row keeps whatever the lines before the failure
            // had already set.
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return modelPerformances.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        Button btnText;

        /**
         * Finds the image and the button once per inflated row.
         */
        public MyViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.iv_performance);
            btnText = v.findViewById(R.id.btn_performance);
        }
    }
}
