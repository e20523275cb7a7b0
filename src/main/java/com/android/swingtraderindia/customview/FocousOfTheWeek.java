/*
 * Shows the image cards as a horizontal pager: a RecyclerView with a PagerSnapHelper and a
 * LinePageIndicatorDecoration, filled through FocusOfWeekAdapter. The constructor sets the first
 * list, and updateDataSet swaps in a new one.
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
import com.android.swingtraderindia.adapter.FocusOfWeekAdapter;
import com.android.swingtraderindia.model.ImageCard;
import com.android.swingtraderindia.utils.LinePageIndicatorDecoration;

import java.util.ArrayList;

/**
 * Pager of the server's image cards. isFrom is handed to the adapter: 1 on the signed-in home,
 * 2 on the signed-out home, where the cards' links lead to sign-in screens.
 */
public class FocousOfTheWeek extends LinearLayout {
    RecyclerView recyclerView;
    ArrayList<ImageCard> imageCardArrayList;
    FocusOfWeekAdapter focusOfWeekAdapter;

    public FocousOfTheWeek(Context context, ArrayList<ImageCard> imageCardArrayList, int isFrom) {
        super(context);
        // The field refers to the same list object the caller passed in.
        this.imageCardArrayList = imageCardArrayList;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_focous_of_the_week, this, true);
        recyclerView = findViewById(R.id.recycler_view_fow);

        focusOfWeekAdapter = new FocusOfWeekAdapter(getContext(), imageCardArrayList, isFrom);
        recyclerView.setAdapter(focusOfWeekAdapter);
        // A horizontal layout is used so the cards sit side by side, with reverseLayout false so
        // the first card is on the left.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper makes each fling stop on a single card, centred, instead of coming to
        // rest between two cards.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // The decoration is added once here; updateDataSet does not add another.
        recyclerView.addItemDecoration(new LinePageIndicatorDecoration());
        focusOfWeekAdapter.notifyDataSetChanged();
    }

    public void updateDataSet(ArrayList<ImageCard> imageCardArrayList) {
        // The field and the adapter are both moved to the new list, so they refer to the same
        // data.
        this.imageCardArrayList = imageCardArrayList;
        focusOfWeekAdapter.updateAdapter(imageCardArrayList);
    }
}
