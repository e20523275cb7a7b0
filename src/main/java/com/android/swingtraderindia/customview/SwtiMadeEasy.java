/*
 * Builds a three-card horizontal pager whose content is written directly in Java, not taken from
 * resources. Each card holds an image URL, a heading and a body text. The constructor inflates the
 * layout, fills the list and passes it to SwtiMadeEasyAdapter. It then sets a horizontal
 * LinearLayoutManager, snaps one card per swipe with PagerSnapHelper, and adds the line page
 * indicator with its default colours. The content is fixed at construction.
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
import com.android.swingtraderindia.adapter.SwtiMadeEasyAdapter;
import com.android.swingtraderindia.model.ModelSwtiMadeEasy;
import com.android.swingtraderindia.utils.LinePageIndicatorDecoration;

import java.util.ArrayList;
import java.util.List;

public class SwtiMadeEasy extends LinearLayout {
    RecyclerView recyclerView;
    /**
     * The list order sets the page order.
     */
    List<ModelSwtiMadeEasy> modelSwtiMadeEasyList;
    SwtiMadeEasyAdapter swtiMadeEasyAdapter;

    public SwtiMadeEasy(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_swti_made_easy,this, true);

        recyclerView=findViewById(R.id.recycler_view_SWTI_made_easy);
        modelSwtiMadeEasyList = new ArrayList<>();


        // The ModelSwtiMadeEasy arguments go in the order image URL, title, description. Because
        // these strings are literals, the text is not localised.
        modelSwtiMadeEasyList.add(new ModelSwtiMadeEasy("https://media.example/Images/SWTI-stme-img1.png"
                ,"One Simple List", "The current trades list prioritizes stocks that are currently in a buy zone. Then, you’ll see stocks that have already triggered a buy point or are waiting to enter a buy zone."));
        modelSwtiMadeEasyList.add(new ModelSwtiMadeEasy("https://media.example/Images/SWTI-stme-img2.png",
                "Easy-to-Read Charts","Northwind  charts show you the trade setup visually and give you more detailed information."));
        modelSwtiMadeEasyList.add(new ModelSwtiMadeEasy("https://media.example/Images/SWTI-stme-img3.png",
                "Trade Setup","For each trade you’ll get a quick overview including Trade Setup, Buy Zone, Profit Goal and Stop Loss."));

        swtiMadeEasyAdapter=new SwtiMadeEasyAdapter(getContext(),modelSwtiMadeEasyList);
        recyclerView.setAdapter(swtiMadeEasyAdapter);
        // RecyclerView skips layout until it has both an adapter and a layout manager, so setting
        // the layout manager after the adapter is fine.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // The no-argument decoration uses its own default colours, unlike StayInformed, which
        // passes two colours.
        recyclerView.addItemDecoration(new LinePageIndicatorDecoration());
        // The list was complete before the adapter was built, so this only asks for a rebind of
        // the same three cards.
        swtiMadeEasyAdapter.notifyDataSetChanged();
    }
}
