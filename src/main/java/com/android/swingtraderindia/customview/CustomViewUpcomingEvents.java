/*
 * Shows at most one upcoming event in a vertical RecyclerView. The constructor and updateDataSet
 * both go through toList, so the adapter always receives a list with one event or none.
 */
package com.android.swingtraderindia.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.adapter.UpcomingEventsAdapter;
import com.android.swingtraderindia.model.UpcomingEvents;

import java.util.ArrayList;

/**
 * Upcoming-events section. The home keeps one event at a time, so the adapter's list holds that
 * event alone, or nothing while it is null.
 */
public class CustomViewUpcomingEvents extends LinearLayout {
    RecyclerView recyclerView;
    UpcomingEventsAdapter upcomingEventsAdapter;

    public CustomViewUpcomingEvents(Context context, UpcomingEvents upcomingEvents) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_upcoming_events, this, true);
        recyclerView = findViewById(R.id.recycler_view_upcoming_events);

        // A null event gives an empty list here, so the section shows no rows instead of failing.
        upcomingEventsAdapter = new UpcomingEventsAdapter(getContext(), toList(upcomingEvents));
        recyclerView.setAdapter(upcomingEventsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        upcomingEventsAdapter.notifyDataSetChanged();
    }

    public void updateDataSet(UpcomingEvents upcomingEvents) {
        // Each update hands the adapter a fresh one-item or empty list built by toList.
        upcomingEventsAdapter.updateAdapter(toList(upcomingEvents));
    }

    private ArrayList<UpcomingEvents> toList(UpcomingEvents upcomingEvents) {
        ArrayList<UpcomingEvents> list = new ArrayList<>();
        // Only a non-null event is added.
        if (upcomingEvents != null)
            list.add(upcomingEvents);
        return list;
    }
}
