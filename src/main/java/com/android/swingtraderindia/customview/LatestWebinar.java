/*
 * Shows a list of webinar models as a horizontally scrolling row in a custom LinearLayout. The
 * constructor inflates the layout into this view, finds its RecyclerView, and gives it an adapter
 * and a horizontal layout manager. Later lists go to that same adapter through updateDataSet.
 */
package com.android.swingtraderindia.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.adapter.LatestWebinarAdapter;
import com.android.swingtraderindia.model.LatestWebinarModel;

import java.util.ArrayList;

/**
 * Horizontal row of the latest webinars; the list is replaced through updateDataSet.
 */
public class LatestWebinar extends LinearLayout {
    RecyclerView recyclerView;
    ArrayList<LatestWebinarModel> latestWebinarModels;
    LatestWebinarAdapter latestWebinarAdapter;

    public LatestWebinar(Context context, ArrayList<LatestWebinarModel> latestWebinarModels) {
        super(context);
        this.latestWebinarModels = latestWebinarModels;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view (true) makes the layout's children part of this LinearLayout, so
        // the findViewById call on the next line can find the RecyclerView.
        inflater.inflate(R.layout.layout_latest_webinar, this, true);
        recyclerView = findViewById(R.id.recycler_view_webinar);

        latestWebinarAdapter = new LatestWebinarAdapter(getContext(), latestWebinarModels);
        recyclerView.setAdapter(latestWebinarAdapter);
        // The third argument (false) keeps the normal item order, with the first item at the
        // start.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        latestWebinarAdapter.notifyDataSetChanged();
    }

    public void updateDataSet(ArrayList<LatestWebinarModel> latestWebinarModels) {
        this.latestWebinarModels = latestWebinarModels;
        // The adapter built in the constructor is reused, so this needs no new adapter or layout
        // manager.
        latestWebinarAdapter.updateAdapter(latestWebinarModels);
    }
}
