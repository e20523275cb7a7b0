/*
 * Builds a horizontal carousel of three fixed cards taken from string and drawable resources. The
 * constructor inflates the layout and fills the list. It gives the list to StayInformedAdapter,
 * sets a horizontal LinearLayoutManager, adds a PagerSnapHelper so each swipe settles on one card,
 * and draws a line page indicator. There is no update method, so the content is set once at
 * construction.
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
import com.android.swingtraderindia.adapter.StayInformedAdapter;
import com.android.swingtraderindia.model.ModelStayInformed;
import com.android.swingtraderindia.utils.LinePageIndicatorDecoration;

import java.util.ArrayList;
import java.util.List;

public class StayInformed extends LinearLayout {
    RecyclerView recyclerView;
    List<ModelStayInformed> modelStayInformeds;
    StayInformedAdapter stayInformedAdapter;

    public StayInformed(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_stay_informed,this, true);

        recyclerView=findViewById(R.id.recyclerView);
        // The order in which items are added is the order of the pages, starting with
        // stay_informed_1.
        modelStayInformeds = new ArrayList<>();

        modelStayInformeds.add(new ModelStayInformed(context.getString(R.string.stay_informed_1),
                R.drawable.stay_informed_1));
        modelStayInformeds.add(new ModelStayInformed(context.getString(R.string.stay_informed_2),
                R.drawable.stay_informed_2));
        modelStayInformeds.add(new ModelStayInformed(context.getString(R.string.stay_informed_3),
                R.drawable.stay_informed_3));


        stayInformedAdapter=new StayInformedAdapter(getContext(),modelStayInformeds);
        recyclerView.setAdapter(stayInformedAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper settles each fling on a single item. attachToRecyclerView throws
        // IllegalStateException if the RecyclerView already has another fling listener.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // Unlike the other carousels, this one gives the decoration two explicit ARGB colour
        // values.
        recyclerView.addItemDecoration(new LinePageIndicatorDecoration(0xFFA3C800, 0xFFFFFFFF));
        // The list was filled before the adapter was created, so this call only asks for a rebind
        // of the same three items.
        stayInformedAdapter.notifyDataSetChanged();
    }
}
