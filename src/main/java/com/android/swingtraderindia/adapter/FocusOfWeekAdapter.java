/*
 * Shows a list of ImageCard banners as rounded images and routes each tap by substring checks on
 * its target URL. isFrom chooses between two routing paths, and both send referral and signup URLs
 * to in-app screens and all other URLs to an external view. They differ on payment URLs: mode 2
 * opens NativeLoginActivity, while any other mode opens NewPaymentActivity with the URL in the
 * "imagurl" extra, first swapping one fixed page prefix for another. updateAdapter replaces the
 * list and redraws every row.
 */
package com.android.swingtraderindia.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.activity.NativeLoginActivity;
import com.android.swingtraderindia.activity.ReferAndEarn;
import com.android.swingtraderindia.activity.RegisterActivity;
import com.android.swingtraderindia.activity.payment.NewPaymentActivity;
import com.android.swingtraderindia.model.ImageCard;
import com.android.swingtraderindia.utils.RoundCornersTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FocusOfWeekAdapter extends RecyclerView.Adapter<FocusOfWeekAdapter.MyViewHolder> {
    ArrayList<ImageCard> imageCardArrayList;
    Context context;
    /**
     * Accepts an optional http, https or ftp scheme or a www/ftp prefix, then a dotted host of
     * lowercase letters, digits and hyphens, then an optional path or query.
     */
    public static final String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
    /**
     * Routing mode: only the value 2 is checked, and every other value takes the second path.
     */
    int isFrom;

    public FocusOfWeekAdapter(Context context, ArrayList<ImageCard> imageCardArrayList, int isFrom) {
        this.context = context;
        this.imageCardArrayList = imageCardArrayList;
        this.isFrom = isFrom;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_focous_of_week, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Replaces every ".svg" in the address with ".png", so "banner.svg" loads "banner.png".
        String imageUrl = imageCardArrayList.get(position).getImageUrl().replace(".svg", ".png");
        Picasso.get().load(imageUrl).transform(new RoundCornersTransform(10.0f)).into(holder.imageView);
        // The click listener captures this bind's position, which stays correct after
        // updateAdapter because notifyDataSetChanged rebinds every row.
        holder.imageView.setOnClickListener(view -> {
            Log.d("TAG", "click of prebell "+imageCardArrayList.get(position).getTargetUrl());
            Log.d("TAG", "is from  "+isFrom);

            // The first matching substring wins, so a URL containing both "/referfriend" and
            // "/signup" opens ReferAndEarn; the checks are case-sensitive.
            if (isFrom == 2) {
                if (imageCardArrayList.get(position).getTargetUrl().contains(("/referfriend"))) {
                    Intent intent = new Intent(context, ReferAndEarn.class);
                    context.startActivity(intent);
                }else if (imageCardArrayList.get(position).getTargetUrl().contains(("/paymentScreen"))) {
                    // In mode 2 every payment URL leads to the login screen, and the URL itself is
                    // not passed on.
                    Intent intent = new Intent(context, NativeLoginActivity.class);
                    context.startActivity(intent);
                }else if (imageCardArrayList.get(position).getTargetUrl().contains(("/signup"))) {
                    Intent intent = new Intent(context, RegisterActivity.class);
                    context.startActivity(intent);
                }else{
                    // Fallback for any other URL: it is opened through ACTION_VIEW with whatever
                    // app handles it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imageCardArrayList.get(position).getTargetUrl()));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    view.getContext().startActivity(intent);
                }

            } else {
                Log.d("TAG", "target url is in else :"+imageCardArrayList.get(position).getTargetUrl());
                if (imageCardArrayList.get(position).getTargetUrl().contains(("/referfriend"))) {
                    Intent intent = new Intent(context, ReferAndEarn.class);
                    context.startActivity(intent);
                }else if (imageCardArrayList.get(position).getTargetUrl().contains(("/paymentScreen"))) {

                    // Only URLs that contain this exact page address are rewritten; other payment
                    // URLs go to the else branch unchanged.
                    if (imageCardArrayList.get(position).getTargetUrl().contains("https://member-hub.example/app/views/paymentScreen_new.html")){
                        // replaceAll reads its first argument as a regular expression, so its dots
                        // match any character; anything after the prefix, such as a query string,
                        // is kept.
                        String finalurl = imageCardArrayList.get(position).getTargetUrl().replaceAll("https://member-hub.example/app/views/paymentScreen_new.html", "https://strategy-hub.example/swtappdev/templates/paymentScreen_new.html");
                        Intent intent = new Intent(context, NewPaymentActivity.class);
                        intent.putExtra("imagurl", finalurl);
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent(context, NewPaymentActivity.class);
                        intent.putExtra("imagurl", imageCardArrayList.get(position).getTargetUrl());
                        context.startActivity(intent);
                    }

                }else if (imageCardArrayList.get(position).getTargetUrl().contains(("/signup"))) {
                    Intent intent = new Intent(context, RegisterActivity.class);
                    context.startActivity(intent);
                }else {

                    // Same fallback as in mode 2, opening the raw target URL externally.
                    Log.d("TAG", "target url is :"+imageCardArrayList.get(position).getTargetUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imageCardArrayList.get(position).getTargetUrl()));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    view.getContext().startActivity(intent);

                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return imageCardArrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.iv_fow_image);
        }
    }

    /**
     * Keeps a reference to the new list without copying it, then rebinds every visible row.
     */
    public void updateAdapter(ArrayList<ImageCard> imageCards) {
        imageCardArrayList = imageCards;
        notifyDataSetChanged();
    }
}
