/*
 * Shows the subscription panel. Tapping the amount area opens RegisterActivity. The five benefit
 * rows act as single-choice tabs: a tap first resets every row in mBenefitLayouts to the default
 * background, then highlights the tapped row and shows its description string in the shared text
 * view. No row starts highlighted, and the description starts with whatever the layout defines.
 */
package com.android.swingtraderindia.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.activity.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionView extends LinearLayout {

    LinearLayout paymentlayout, benifit1, benifit2, benifit3, benifit4, benifit5;
    private TextView mBenefitDescriptionText;
    /**
     * Holds the same five rows as the benifit fields, so setDefaultBenefitViews can reset all of
     * them in one loop.
     */
    private List<LinearLayout> mBenefitLayouts;

    public SubscriptionView(final Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_subscription_view, this, true);
        paymentlayout = findViewById(R.id.layout_amount_btn);
        mBenefitDescriptionText = findViewById(R.id.benefit_description_text);
        benifit1=findViewById(R.id.benefit_layout1);
        benifit2=findViewById(R.id.benefit_layout2);
        benifit3=findViewById(R.id.benefit_layout3);
        benifit4=findViewById(R.id.benefit_layout4);
        benifit5=findViewById(R.id.benefit_layout5);

        // The list is filled before any listener is set, so it holds all five rows by the time a
        // click can reach setDefaultBenefitViews.
        mBenefitLayouts = new ArrayList<>();
        mBenefitLayouts.add(benifit1);
        mBenefitLayouts.add(benifit2);
        mBenefitLayouts.add(benifit3);
        mBenefitLayouts.add(benifit4);
        mBenefitLayouts.add(benifit5);

        // The intent uses getContext(), which returns the same context the constructor passed to
        // super, and the launch uses that captured context.
        paymentlayout.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), RegisterActivity.class);
            context.startActivity(intent);
        });

        // The reset comes before the highlight. In the reverse order the loop would clear the row
        // just highlighted, and no row would stay marked.
        benifit1.setOnClickListener(v -> {
            setDefaultBenefitViews();
            // Here v is the clicked row itself, so only that row gets the highlight colour.
            v.setBackgroundColor(Color.parseColor("#e0e0e0"));
            mBenefitDescriptionText.setText(R.string.we_screen_our_india);
        });

        benifit2.setOnClickListener(v -> {
            setDefaultBenefitViews();
            v.setBackgroundColor(Color.parseColor("#e0e0e0"));
            mBenefitDescriptionText.setText(R.string.annotated_chart_text);
        });

        benifit3.setOnClickListener(v -> {
            setDefaultBenefitViews();
            v.setBackgroundColor(Color.parseColor("#e0e0e0"));
            mBenefitDescriptionText.setText(R.string.can_slim_approach_text);
        });

        benifit4.setOnClickListener(v -> {
            setDefaultBenefitViews();
            v.setBackgroundColor(Color.parseColor("#e0e0e0"));
            mBenefitDescriptionText.setText(R.string.quick_hits_text);
        });

        // Rows one to five map in turn to the screening, annotated chart, CAN SLIM, quick hits and
        // trade texts.
        benifit5.setOnClickListener(v -> {
            setDefaultBenefitViews();
            v.setBackgroundColor(Color.parseColor("#e0e0e0"));
            mBenefitDescriptionText.setText(R.string.trade_text);
        });
    }

    /**
     * Sets every row to the default colour, including the row that is about to be highlighted by
     * the caller.
     */
    private void setDefaultBenefitViews() {
        for (LinearLayout linearLayout : mBenefitLayouts) {
            linearLayout.setBackgroundColor(Color.parseColor("#fafafa"));
        }
    }
}
