/*
 * Builds a horizontal banner pager whose banners come from the caller. The constructor sets up the
 * RecyclerView with an adapter over a new empty list, snapping and the line page indicator.
 * Callers then pass banners through updateDataSet, which hands each new list to the adapter's
 * updateAdapter. The expected order is to construct the view and then call updateDataSet whenever
 * banners arrive.
 */
package com.android.swingtraderindia.customview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.adapter.UserNotificationAdapter;
import com.android.swingtraderindia.model.Banner;
import com.android.swingtraderindia.utils.LinePageIndicatorDecoration;

import java.util.ArrayList;

public class UserNotification extends LinearLayout {
    RecyclerView recyclerView;
    ArrayList<Banner> bannerArrayList;
    UserNotificationAdapter userNotificationAdapter;
    public UserNotification(Context context,ArrayList<Banner> bannerArrayList) {
        super(context);
        this.bannerArrayList=bannerArrayList;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_user_notification,this, true);
        recyclerView=findViewById(R.id.recycler_user_notification);
        // The adapter starts empty; banners arrive through updateDataSet
        ArrayList<Banner> list = new ArrayList<>();
        // This always logs zero, because the list was created on the line just above.
        Log.d("TAG", "list size is :" + list.size());
        userNotificationAdapter=new UserNotificationAdapter(getContext(),list);
        recyclerView.setAdapter(userNotificationAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addItemDecoration(new LinePageIndicatorDecoration());
        // The adapter holds the empty list at this point, so this rebind shows no pages.
        userNotificationAdapter.notifyDataSetChanged();
    }

    /**
     * A null list throws NullPointerException at size() in the log call, before the field or the
     * adapter changes.
     */
    public void updateDataSet(ArrayList<Banner> bannerArrayList) {
        Log.d("TAG", "list size is in update:" + bannerArrayList.size());
        this.bannerArrayList = bannerArrayList;
        // The field and the adapter get the same list reference that the caller passed in.
        userNotificationAdapter.updateAdapter(bannerArrayList);
    }
}
