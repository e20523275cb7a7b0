/*
 * Lists upcoming events, each with a title, two subtitles and two buttons, and routes taps on the
 * first button by its URL. A URL containing "/referfriend" opens ReferAndEarn, one containing
 * "/paymentScreen" opens NewPaymentActivity, and any other goes to an external viewer through
 * ACTION_VIEW. The second button gets its text but no listener. updateAdapter swaps the backing
 * list and rebinds every row.
 */
package com.android.swingtraderindia.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.activity.ReferAndEarn;
import com.android.swingtraderindia.activity.payment.NewPaymentActivity;
import com.android.swingtraderindia.model.UpcomingEvents;

import java.util.ArrayList;
import java.util.List;

public class UpcomingEventsAdapter extends RecyclerView.Adapter<UpcomingEventsAdapter.MyViewHolder> {

    Context context;
    List<UpcomingEvents> upcomingEvents;

    public UpcomingEventsAdapter(Context context, List<UpcomingEvents> upcomingEvents) {
        this.context = context;
        this.upcomingEvents = upcomingEvents;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_upcoming_events, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.title.setText(upcomingEvents.get(position).getTitle());
        holder.subTitle1.setText(upcomingEvents.get(position).getSubTitle());
        holder.subTitle2.setText(upcomingEvents.get(position).getSubTitle2());
        holder.btn1.setText(upcomingEvents.get(position).getButtonText());
        holder.btn2.setText(upcomingEvents.get(position).getButtonText2());

        holder.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, so a URL containing both "/referfriend" and
                // "/paymentScreen" goes to ReferAndEarn. For example, "/app/paymentScreen?x=1"
                // fails the first check and matches the second. getButtonUrl must be non-null
                // because contains is called on it.
                if (upcomingEvents.get(position).getButtonUrl().contains("/referfriend")) {
                    // The in-app branches choose only the target activity; the URL itself is not
                    // passed along.
                    Intent intent = new Intent(context, ReferAndEarn.class);
                    context.startActivity(intent);
                } else if (upcomingEvents.get(position).getButtonUrl().contains("/paymentScreen")) {
                    Intent intent = new Intent(context, NewPaymentActivity.class);
                    context.startActivity(intent);
                } else {
                    // For any other URL, Uri.parse builds the data URI and the system picks the
                    // app. When no app handles it, startActivity throws ActivityNotFoundException,
                    // which is not caught here.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upcomingEvents.get(position).getButtonUrl()));
                    Log.d("TAG", "url is :" + Uri.parse(upcomingEvents.get(position).getButtonUrl()));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                }
            }
        });
    }


    /**
     * Replaces the list reference rather than copying its entries, then notifyDataSetChanged
     * rebinds all rows and re-reads getItemCount.
     */
    public void updateAdapter(ArrayList<UpcomingEvents> upcomingEvents) {
        this.upcomingEvents = upcomingEvents;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return upcomingEvents.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, subTitle1, subTitle2;
        Button btn1, btn2;

        /**
         * Finds all five child views once per inflated row.
         */
        public MyViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.upcoming_event_title);
            subTitle1 = v.findViewById(R.id.upcoming_event_subtitle);
            subTitle2 = v.findViewById(R.id.upcoming_event_subtitle2);
            btn1 = v.findViewById(R.id.upcoming_event_btn1);
            btn2 = v.findViewById(R.id.upcoming_event_btn2);

        }


    }
}
