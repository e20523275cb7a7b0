/*
 * Shows a loading placeholder. Each of the four constructors, used from code or from XML
 * inflation, calls setupViews. setupViews inflates layout_shimmar_view into this RelativeLayout
 * and starts the shimmer animation on its ShimmerFrameLayout sections. The view keeps no fields,
 * and nothing here stops the animations once they start.
 */
package com.android.swingtraderindia.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.android.swingtraderindia.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class ShimmarView extends RelativeLayout {

    public ShimmarView(Context context) {
        super(context);
        setupViews(context);
    }

    /**
     * This two-argument form is the one called when the view is inflated from XML. Every
     * constructor passes its arguments to the matching RelativeLayout constructor before it sets
     * up the views.
     */
    public ShimmarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ShimmarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API level 21 onward.
     */
    public ShimmarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews(context);
    }

    private void setupViews(Context context) {


        // View.inflate with this as the root attaches the layout as children, which lets the
        // following findViewById calls find the sections.
        inflate(context, R.layout.layout_shimmar_view, this);


        // These lookups need each id in layout_shimmar_view to be a ShimmerFrameLayout, or a
        // ClassCastException follows; a missing id gives a NullPointerException at startShimmer.
        ShimmerFrameLayout shimmerView= findViewById(R.id.shimmerView);
        ShimmerFrameLayout shimmerViewMarket= findViewById(R.id.shimmerView_market);
        ShimmerFrameLayout shimmerViewFow = findViewById(R.id.shimmerView_fow);
        ShimmerFrameLayout shimmerViewWebinar = findViewById(R.id.shimmerView_webinar);
        ShimmerFrameLayout shimmerViewUpcoming = findViewById(R.id.shimmerView_upcoming);

        shimmerView.startShimmer();
        shimmerViewMarket.startShimmer();
        shimmerViewFow.startShimmer();
        shimmerViewFow.startShimmer();
        shimmerViewWebinar.startShimmer();
        shimmerViewUpcoming.startShimmer();
        // Writes the first container's toString under the tag "TAG" as a debug trace.
        Log.d("TAG", "shimmering view: "+ shimmerView);
    }




}
