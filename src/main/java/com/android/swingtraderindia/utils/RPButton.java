/*
 * Button with padding removed, no all-caps and 14sp text that keeps its own selected flag and
 * swaps text colour and background drawable whenever that flag is set. setSelected stores the flag
 * in a private field without calling the superclass, and isSelected reads that field, so the
 * view's built-in selected state is left unchanged. A separate integer tag is kept for callers
 * alongside it.
 */
package com.android.swingtraderindia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.android.swingtraderindia.R;

public class RPButton extends AppCompatButton {

    private boolean isSelected = false;

    private Context mContext;

    public RPButton(Context context) {
        super(context);
        // All three constructors run setupViews, so the styling is the same however the view is
        // created or inflated.
        setupViews(context);
    }

    public RPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public RPButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        mContext = context;
        // Runs after super, so it overrides any padding set through XML attributes or style.
        this.setPadding(0, 0, 0, 0);
        this.setAllCaps(false);
        // SP units scale with the user's font-size setting.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;

        // Selected shows white text on the filled button drawable; unselected shows black text on
        // the bordered drawable.
        if (isSelected) {
            this.setTextColor(getResources().getColor(R.color.white));
            // Drawables resolve through the context saved by the constructor, so they follow that
            // context's theme.
            this.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_risk_profile_button_layout));
        } else {
            this.setTextColor(getResources().getColor(R.color.black));
            this.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_risk_profile_border_layout));
        }
    }

    /**
     * Stays 0 until setTagNumber is called.
     */
    private int tagNumber = 0;

    /**
     * Get the tagNumber
     */
    public int getTagNumber(){
        return tagNumber ;
    }

    /**
     * Set the tagNumber
     */
    public void setTagNumber(int tagNo){
        this.tagNumber = tagNo;
    }
}
