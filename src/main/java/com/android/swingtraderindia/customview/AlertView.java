/*
 * Inflates layout_alert_view into itself, builds a fixed four-row list of alert kinds from string
 * and drawable resources, and shows it in a vertical RecyclerView through AlertViewAdapter. The
 * rows are set only in the constructor and never change.
 */
package com.android.swingtraderindia.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.adapter.AlertViewAdapter;
import com.android.swingtraderindia.model.ModelAlertView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed list of the kinds of alerts: a picture first (the adapter hides the first row's texts),
 * then one row per kind with its icon, title and text.
 */
public class AlertView extends LinearLayout {
    RecyclerView recyclerView;
    List<ModelAlertView> modelAlertViewList;
    AlertViewAdapter alertViewAdapter;

    public AlertView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_alert_view, this, true);

        recyclerView = findViewById(R.id.recycler_view_alert_view);
        modelAlertViewList = new ArrayList<>();

        // This row must stay first, because the adapter treats row 0 as the picture row. Its texts
        // are empty and only the drawable matters.
        modelAlertViewList.add(new ModelAlertView("", "", R.drawable.alert_view_header));
        // The next three rows are buy, sell and market alerts, each with a title, text and icon
        // from resources.
        modelAlertViewList.add(new ModelAlertView(context.getString(R.string.home_alert_buy_title),
                context.getString(R.string.home_alert_buy_text), R.drawable.alert_view_buy));
        modelAlertViewList.add(new ModelAlertView(context.getString(R.string.home_alert_sell_title),
                context.getString(R.string.home_alert_sell_text), R.drawable.alert_view_sell));
        modelAlertViewList.add(new ModelAlertView(context.getString(R.string.home_alert_market_title),
                context.getString(R.string.home_alert_market_text), R.drawable.alert_view_market));

        // The adapter gets the finished list, and the layout manager is set so the rows are
        // stacked top to bottom.
        alertViewAdapter = new AlertViewAdapter(getContext(), modelAlertViewList);
        recyclerView.setAdapter(alertViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        alertViewAdapter.notifyDataSetChanged();
    }
}
