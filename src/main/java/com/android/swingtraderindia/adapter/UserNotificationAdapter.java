/*
 * Shows banner images in a RecyclerView and turns a tap on a banner into navigation chosen from
 * its target URL. Images are loaded with Picasso after each ".svg" in the address becomes ".png".
 * Targets containing "/referfriend" open ReferAndEarn, targets containing "/paymentScreen" open
 * NewPaymentActivity with the URL in the "imagurl" extra, and any other target goes to an external
 * viewer. updateAdapter replaces the list and rebinds all rows.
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
import com.android.swingtraderindia.activity.ReferAndEarn;
import com.android.swingtraderindia.activity.payment.NewPaymentActivity;
import com.android.swingtraderindia.model.Banner;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class UserNotificationAdapter extends RecyclerView.Adapter<UserNotificationAdapter.MyViewHolder> {
    Context context;
    List<Banner> bannerArrayList = new ArrayList<>();
    public static final String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";

    public UserNotificationAdapter(Context context, List<Banner> bannerArrayList) {
        // The constructor calls size() on the incoming list, so a null list fails here rather than
        // at the first bind.
        Log.d("TAG", "url is  in constructor: " + bannerArrayList.size());
        this.context = context;
        this.bannerArrayList = bannerArrayList;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_notification, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // SVG banners are loaded through their PNG counterparts
        String value = bannerArrayList.get(position).getImageUrl().replace(".svg", ".png");
        // replace above changes every occurrence, not just the ending: "a.svg" becomes "a.png",
        // and "x.svg/b.svg" becomes "x.png/b.png".
        Picasso.get().load(value).into(holder.imageView);
        holder.imageView.setOnClickListener(v -> {


            // The checks run in order, so "/referfriend" wins over "/paymentScreen" when a URL
            // contains both; getTargeturl must be non-null.
            if (bannerArrayList.get(position).getTargeturl().contains("/referfriend")) {
                Intent intent = new Intent(context, ReferAndEarn.class);
                context.startActivity(intent);
            } else if (bannerArrayList.get(position).getTargeturl().contains("/paymentScreen")) {
                // One fixed payment page address is rewritten to another host and path before
                // being passed on, and any other payment URL goes through unchanged. replaceAll
                // treats its first argument as a regular expression, so the dots in it match any
                // character.
                if (bannerArrayList.get(position).getTargeturl().contains("https://portal-one.example/app/views/paymentScreen_new.html")) {
                    String url = bannerArrayList.get(position).getTargeturl().replaceAll("https://portal-one.example/app/views/paymentScreen_new.html", "https://portal-two.example/swtappdev/templates/paymentScreen_new.html");
                    Intent intent = new Intent(context, NewPaymentActivity.class);
                    // The URL reaches NewPaymentActivity under the key "imagurl", so the receiving
                    // side must read that same key.
                    intent.putExtra("imagurl", url);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, NewPaymentActivity.class);
                    intent.putExtra("imagurl", bannerArrayList.get(position).getTargeturl());
                    context.startActivity(intent);
                }

            } else {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerArrayList.get(position).getTargeturl()));
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // This branch starts the activity through the tapped view's context instead of the
                // stored one.
                v.getContext().startActivity(i);
            }


        });

    }

    /**
     * Swaps the list reference without copying it and rebinds every visible row through
     * notifyDataSetChanged.
     */
    public void updateAdapter(ArrayList<Banner> bannerArrayList) {
        this.bannerArrayList = bannerArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bannerArrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;


        /**
         * Finds the single banner image view once per inflated row.
         */
        public MyViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.iv_notification);

        }
    }
}
