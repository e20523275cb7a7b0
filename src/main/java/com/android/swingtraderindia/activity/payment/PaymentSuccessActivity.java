/*
 * Shows the receipt of a finished payment and then sends the user on to the main screen. onCreate
 * reads a JSON object from the "MAP" intent extra and decodes it with Gson into string pairs. It
 * fills the seven receipt fields from that map and reports the event through two Utils calls. For
 * the Yearly, Quarterly and Monthly subscription types it also opens a modal promo dialog chosen
 * by type, and tapping its image opens a web page through ACTION_VIEW. The type is kept in
 * subsType so showMsiPayment can branch on it, and both the continue button and back press replace
 * this screen with MainActivity.
 */
package com.android.swingtraderindia.activity.payment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.activity.MainActivity;
import com.android.swingtraderindia.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.Map;

public class PaymentSuccessActivity extends AppCompatActivity {
    private TextView mSubscriptionType;
    private TextView mExpiryDate;
    private TextView mRemainingDays;
    private TextView mOrderId;
    private TextView mPaymentId;
    private TextView mAmountPaid;
    private TextView mModeOfPayment;
    private TextView tvAlgo, tvPortfolioEvaluation, tvHomeStudy, tvProductDemo, tvBookDel, tvQuery;

    /**
     * Device size in pixels and the popup size derived from it, which is 80% of the width and 60%
     * of the height.
     */
    int device_width, device_height, dp_popup_height, dp_popup_width;
    String imgUrl, subsType, url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);
        device_height = Utils.getDeviceHeight(this);
        device_width = Utils.getDeviceWidth(this);
        // The int cast truncates, so a height of 2000 px gives a 1200 px popup and a width of 1080
        // px gives an 864 px popup.
        dp_popup_height = (int) (device_height * 0.60);
        dp_popup_width = (int) (device_width * 0.80);
        mSubscriptionType = findViewById(R.id.subscription_type);
        mExpiryDate = findViewById(R.id.expiry_date);
        mRemainingDays = findViewById(R.id.remaining_days);
        mOrderId = findViewById(R.id.order_id);
        mPaymentId = findViewById(R.id.payment_id);
        mAmountPaid = findViewById(R.id.amount_paid);
        mModeOfPayment = findViewById(R.id.mode_of_payment);

        //add the links
        tvAlgo = findViewById(R.id.tvAlgo);
        tvPortfolioEvaluation = findViewById(R.id.tvPortfolioEvaluation);
        tvHomeStudy = findViewById(R.id.tvHomeStudy);
        tvProductDemo = findViewById(R.id.tvProductDemo);
        tvBookDel = findViewById(R.id.tvBookDel);
        tvQuery = findViewById(R.id.tvQuery);
        // Each text carries its own web or email address inline so onClickLinkify can find it and
        // turn it into a tappable link.
        onClickLinkify("⦿ For the Algos- https://strategy-hub.example/#/home/",tvAlgo);
        onClickLinkify("⦿ For Portfolio Evaluation Reports - https://research-hub.example/mstool/portfolioevaluation.jsp",tvPortfolioEvaluation);
        onClickLinkify("⦿ For Home Study Level 1 and 2 - https://research-hub.example/mstool/canslimlearning.jsp",tvHomeStudy);
        onClickLinkify("For any queries,please write us at support@member-hub.example",tvQuery);

        // The receipt and popup logic runs only when the extra is present; without it the fields
        // keep their layout text and no dialog appears.
        if (getIntent().getStringExtra("MAP")!=null){

            String stringMap = getIntent().getStringExtra("MAP");
            // TypeToken keeps the generic Map<String, String> type for Gson, so values come back
            // as strings; a key absent from the JSON gives null, which setText shows as empty
            // text.
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            Map<String, String> map = new Gson().fromJson(stringMap, type);
            Log.d("TAG", "All details is : "+map);
            Log.d("TAG", "subscription type is  : "+map.get("subscription_type"));

            mSubscriptionType.setText(map.get("subscription_type"));
            mExpiryDate.setText(map.get("expiry_date"));
            mRemainingDays.setText(map.get("remaining_days"));
            mOrderId.setText(map.get("order_id"));
            mPaymentId.setText(map.get("payment_id"));
            mAmountPaid.setText(map.get("amount"));
            mModeOfPayment.setText(map.get("mode"));

            Utils.sendFireBaseLog(this, "PAYMENT SUCCESS PAGE");
            Utils.sendFabricEvent("Payment Done", map.get("subscription_type"), map.get("amount"));
            // Stored in a field rather than a local because showMsiPayment, called just below,
            // reads it.
            subsType = map.get("subscription_type");

            // Case is ignored, so "yearly" or "MONTHLY" also open the popup; any other type skips
            // it.
            if (subsType.equalsIgnoreCase("Yearly")|| subsType.equalsIgnoreCase("Quarterly")||subsType.equalsIgnoreCase("Monthly")){
                showMsiPayment();
            }
        }

    }


    /**
     * Sets the text, colours links with the accent colour, then lets Linkify scan the text and
     * make any web address, email or phone number in it clickable.
     */
    private void onClickLinkify(String text,TextView tVlink)
    {

        tVlink.setText(text);
        tVlink.setLinkTextColor(getResources().getColor(R.color.colorAccent));
        Linkify.addLinks(tVlink, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        Linkify.addLinks(tVlink, Linkify.ALL);

    }

    /**
     * finish() removes the receipt so that pressing back from MainActivity does not return here.
     */
    public void onContinueClicked(View view) {
        startActivity(new Intent(PaymentSuccessActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then MainActivity is started and this screen
        // finished.
        super.onBackPressed();
        startActivity(new Intent(PaymentSuccessActivity.this, MainActivity.class));
        finish();
    }

    // Showing MSI popups
    private void showMsiPayment() {
        // The last setCanceledOnTouchOutside(false) call is the one in effect and
        // setCancelable(false) blocks back, so only the close icon can dismiss the dialog.
        final Dialog dialog = new Dialog(PaymentSuccessActivity.this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_post_payment);
        dialog.setCanceledOnTouchOutside(false);
        RelativeLayout rLayout = dialog.findViewById(R.id.layout_popup);
        ImageView ivPopup = dialog.findViewById(R.id.iv_popup_daily);
        ImageView ivClose = dialog.findViewById(R.id.iv_popup_close);

        // Sizes the popup root to the precomputed pixel values; the layout must contain a view
        // with this id or this line throws.
        rLayout.getLayoutParams().height = dp_popup_height;
        rLayout.getLayoutParams().width = dp_popup_width;


        // "yearly" picks the annual image and link, "Quarterly" the quarterly ones, and anything
        // else the monthly ones; onCreate calls this only for three types, so the else branch
        // means Monthly.
        if (subsType.equalsIgnoreCase("yearly")) {
            imgUrl = "https://storage.googleapis.com/mscharts/popup/PostPayment/MSI-Annual-popMob.svg";
            // Drops the last three characters of the image address and appends "png", so
            // "…popMob.svg" becomes "…popMob.png" before Picasso loads it.
            url = imgUrl.substring(0, imgUrl.length() - 3) + "png";
            // Picasso loads asynchronously, so the dialog can appear before the image arrives.
            Picasso.get().load(url).into(ivPopup);
            ivPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the subscription page with a package and promo query while the dialog
                    // stays open underneath.
                    redirectPopup("https://research-hub.example/mstool/subscription_f.jsp?package=annual&promo=MSICA");
                }
            });
            dialog.show();
        } else if (subsType.equalsIgnoreCase("Quarterly")) {
            imgUrl = "https://storage.googleapis.com/mscharts/popup/PostPayment/MSI-Quarterly-popMob.svg";
            url = imgUrl.substring(0, imgUrl.length() - 3) + "png";
            Picasso.get().load(url).into(ivPopup);
            ivPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectPopup("https://research-hub.example/mstool/subscription_f.jsp?package=quarterly&promo=MSIQC");
                }
            });
            dialog.show();
        } else {
            imgUrl = "https://storage.googleapis.com/mscharts/popup/PostPayment/MSI-Monthly-popMob.svg";
            url = imgUrl.substring(0, imgUrl.length() - 3) + "png";
            Picasso.get().load(url).into(ivPopup);
            ivPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectPopup("https://research-hub.example/mstool/subscription_f.jsp?package=monthly&promo=MSIMC");
                }
            });
            dialog.show();
        }
        // Registered after show(), which still works because the listener only runs on a later
        // click.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it; if no app can, startActivity
     * throws ActivityNotFoundException.
     */
    public void redirectPopup(String pageUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
        startActivity(intent);
    }
}
