/*
 * Shows the payment-failure screen and offers retry or cancel. Retry reopens PaymentActivity when
 * the device is online, and otherwise shows a snackbar whose action opens system settings. Cancel
 * and back both go to MainActivity and finish this screen.
 */
package com.android.swingtraderindia.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.activity.MainActivity;
import com.android.swingtraderindia.activity.PaymentActivity;
import com.android.swingtraderindia.utils.Utils;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFailureActivity extends AppCompatActivity {

    private TextView mOrderId;
    private TextView mPaymentId;
    private TextView mAmountPaid;
    private TextView mModeOfPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_failure);

        mOrderId = findViewById(R.id.payment_fail_order_id);
        mPaymentId = findViewById(R.id.payment_fail_payment_id);
        mAmountPaid = findViewById(R.id.payment_fail_amount_paid);
        mModeOfPayment = findViewById(R.id.payment_fail_mode_of_payment);

        // The "MAP" extra is parsed only when present. Malformed JSON is logged and the screen
        // still shows.
        if ((getIntent() != null) && getIntent().getStringExtra("MAP") != null) {
            String myMap = getIntent().getStringExtra("MAP");
            try {
                JSONObject jsonObject = new JSONObject(myMap);
                jsonObject.optJSONObject("nameValuePairs");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onRetryClicked(View view) {
        // When offline, the snackbar offers a shortcut to settings instead of starting a payment
        // that cannot reach the network.
        if (Utils.isOnline(this)) {
            startActivity(new Intent(PaymentFailureActivity.this, PaymentActivity.class));
            finish();
        } else {
            Snackbar.make(findViewById(R.id.payment_failure_base_layout), R.string.not_connected_to_internet, Snackbar.LENGTH_LONG)
                    .setAction(R.string.connect_to_internet, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            // NEW_TASK makes the settings screen open in its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .show();
        }
    }

    public void onCancelClicked(View view) {
        startActivity(new Intent(PaymentFailureActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and MainActivity is started so back leads
        // home rather than to the previous screen.
        super.onBackPressed();
        startActivity(new Intent(PaymentFailureActivity.this, MainActivity.class));
        finish();
    }

}
