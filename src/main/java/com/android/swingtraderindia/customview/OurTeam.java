package com.android.swingtraderindia.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.swingtraderindia.R;

/**
 * Static block whose whole content comes from layout_our_team, with no views looked up.
 */
public class OurTeam extends LinearLayout {
    /**
     * attachToRoot true makes the layout's content this view's children, so nothing else needs
     * adding.
     */
    public OurTeam(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_our_team, this, true);
    }
}
