/*
 * Shows a payment reminder card with a title, a days-left line, a detail line and a subscribe
 * button. The constructor only inflates the layout and looks up the four views, so the card shows
 * no text until updateDataSet is called. updateDataSet stores the model, copies its strings into
 * the views and makes the button open NewPaymentActivity.
 */
package com.android.swingtraderindia.customview;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.activity.payment.NewPaymentActivity;
import com.android.swingtraderindia.model.ModelPaymentReminder;

public class PaymentReminder extends LinearLayout {
    ModelPaymentReminder modelPaymentReminder;
    TextView daysLeft,segment_title,detailstext;
    Button btnText;
    public PaymentReminder(final Context context, ModelPaymentReminder modelPaymentReminder) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views children of this card, so the
        // findViewById calls below search this card's own views.
        inflater.inflate(R.layout.layout_payment_reminder,this, true);
        segment_title=findViewById(R.id.segment_title);
        daysLeft=findViewById(R.id.tv_days_left);
        detailstext=findViewById(R.id.tv_payment_details);
        btnText=findViewById(R.id.btn_subscribe);
    }
    /**
     * Each call replaces the stored model and all four texts, and sets a new click listener in
     * place of the old one.
     */
    public void updateDataSet(ModelPaymentReminder modelPaymentReminder) {
        this.modelPaymentReminder = modelPaymentReminder;
        segment_title.setText(modelPaymentReminder.getTitle());
        // The description is parsed twice so that escaped HTML is rendered as markup
        String endDate = String.valueOf(Html.fromHtml(modelPaymentReminder.getDescription()));
        daysLeft.setText(Html.fromHtml(endDate));
        detailstext.setText(modelPaymentReminder.getDescription2());
        btnText.setText(modelPaymentReminder.getButtontext());

        btnText.setOnClickListener(v -> {
            Intent intent=new Intent(getContext(),NewPaymentActivity.class);
            getContext().startActivity(intent);
        });

    }
}
