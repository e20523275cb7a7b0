/*
 * Builds a two-card horizontal pager of performance images, each a title paired with an image URL.
 * The constructor fills the list, gives it to SwtiPerformanceAdapter, sets a horizontal
 * LinearLayoutManager, snaps one card per swipe, and draws the default line page indicator.
 * Nothing updates the list after construction.
 */
package com.android.swingtraderindia.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.adapter.SwtiPerformanceAdapter;
import com.android.swingtraderindia.model.ModelPerformance;
import com.android.swingtraderindia.utils.LinePageIndicatorDecoration;

import java.util.ArrayList;

public class SwtiPerformance extends LinearLayout {
    RecyclerView recyclerView;
    ArrayList<ModelPerformance> modelPerformance;
    SwtiPerformanceAdapter swtiPerformanceAdapter;

    public SwtiPerformance(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_performace,this, true);
        recyclerView=findViewById(R.id.recycler_view_performance);

        modelPerformance=new ArrayList<>();
        // ModelPerformance takes the title first and then the image URL, the reverse of the
        // argument order ModelSwtiMadeEasy uses.
        modelPerformance.add(new ModelPerformance("Past Performance",
                "https://media.example/Images/PastPerformance.png"));
        modelPerformance.add(new ModelPerformance("Recent Trades",
                "https://media.example/Images/PastTrades.png"));



        swtiPerformanceAdapter=new SwtiPerformanceAdapter(getContext(),modelPerformance);
        recyclerView.setAdapter(swtiPerformanceAdapter);
        // A horizontal orientation with reverseLayout false lays the cards out left to right in
        // list order, so "Past Performance" comes first.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addItemDecoration(new LinePageIndicatorDecoration());
        // All data was added before the adapter was created, so this only triggers a rebind of the
        // two cards.
        swtiPerformanceAdapter.notifyDataSetChanged();

    }
}
