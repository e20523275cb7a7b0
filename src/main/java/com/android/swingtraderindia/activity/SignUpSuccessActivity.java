/*
 * Runs the screen shown after sign-up. It logs a sign_up analytics event and lets the user tap one
 * of five benefit rows to highlight it and show its description. Two exits are offered: a premium
 * trial that opens the payment screen, and a skip that opens the main screen. Both exits need a
 * stored user token and finish this activity. Three seconds after creation it sends the stored
 * email and user name to a registration endpoint and ignores the reply.
 */
package com.android.swingtraderindia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.swingtraderindia.JavaApiManager;
import com.android.swingtraderindia.R;
import com.android.swingtraderindia.SwtApiUtil;
import com.android.swingtraderindia.activity.payment.NewPaymentActivity;
import com.android.swingtraderindia.asyncTask.GetThirdPartyUser;
import com.android.swingtraderindia.model.User;
import com.android.swingtraderindia.utils.FontUtils;
import com.android.swingtraderindia.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SignUpSuccessActivity extends AppCompatActivity {


    private Context mContext;
    /**
     * Holds the five benefit rows in layout order, so setDefaultBenefitViews can reset all of them
     * before one row is highlighted.
     */
    private List<LinearLayout> mBenefitLayouts;
    /**
     * Shared by the five onBenefitNClicked handlers, which each put a different string resource
     * into it.
     */
    private TextView mBenefitDescriptionText;
    FirebaseAnalytics mFirebaseAnalytics;
    GetThirdPartyUser getThirdPartyUser;
    /**
     * Set by registerEmail when the delayed request is built.
     */
    Call<String> registerEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_success);

        mContext = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        LinearLayout benefitLayout1 = findViewById(R.id.benefit_layout1);
        LinearLayout benefitLayout2 = findViewById(R.id.benefit_layout2);
        LinearLayout benefitLayout3 = findViewById(R.id.benefit_layout3);
        LinearLayout benefitLayout4 = findViewById(R.id.benefit_layout4);
        LinearLayout benefitLayout5 = findViewById(R.id.benefit_layout5);

        LinearLayout baseLayout = findViewById(R.id.base_layout);
        FontUtils.setRegularFont(baseLayout, mContext);

        Bundle params = new Bundle();
        params.putString("sign_up", "SignUp Success");
        mFirebaseAnalytics.logEvent("sign_up", params);

        Button premiumBenefitButton = findViewById(R.id.preminum_benefit_btn);
        Button basicBenefitButton = findViewById(R.id.basic_benefit_btn);
        mBenefitDescriptionText = findViewById(R.id.benefit_description_text);

        mBenefitLayouts = new ArrayList<>();
        mBenefitLayouts.add(benefitLayout1);
        mBenefitLayouts.add(benefitLayout2);
        mBenefitLayouts.add(benefitLayout3);
        mBenefitLayouts.add(benefitLayout4);
        mBenefitLayouts.add(benefitLayout5);

        basicBenefitButton.setVisibility(View.GONE);

        // The two listeners mirror each other. The tapped button gets the selected shape with
        // white text, and the other goes back to the plain shape with theme-coloured text, so
        // after any tap only one looks selected.
        premiumBenefitButton.setOnClickListener(view -> {
            premiumBenefitButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.benifit_btn_selected_shape));
            premiumBenefitButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            basicBenefitButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.benifit_btn_shape));
            basicBenefitButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
        });

        basicBenefitButton.setOnClickListener(view -> {
            basicBenefitButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.benifit_btn_selected_shape));
            basicBenefitButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            premiumBenefitButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.benifit_btn_shape));
            premiumBenefitButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
        });

        Utils.sendFireBaseLog(this, "SIGN UP SUCCESS PAGE");

        // Posts to the main thread's looper, since onCreate runs there. registerEmail therefore
        // runs three seconds after creation, on the UI thread. Nothing removes the callback, so it
        // still fires if the activity finishes within that delay.
        new Handler().postDelayed(() -> {
            registerEmail();
        }, 3000);

    }

    /**
     * Paints every row with the light default colour. Each benefit handler calls this first, so
     * only the row just tapped keeps the darker colour.
     */
    private void setDefaultBenefitViews() {
        for (LinearLayout layout : mBenefitLayouts) {
            layout.setBackgroundColor(Color.parseColor("#fafafa"));
        }
    }

    /**
     * The view passed in is the tapped row. It is darkened after the reset, and the shared text
     * shows this row's description; the other four handlers differ only in the string.
     */
    public void onBenefit1Clicked(View view) {
        setDefaultBenefitViews();
        view.setBackgroundColor(Color.parseColor("#e0e0e0"));
        mBenefitDescriptionText.setText(R.string.we_screen_our_india);
    }

    public void onBenefit2Clicked(View view) {
        setDefaultBenefitViews();
        view.setBackgroundColor(Color.parseColor("#e0e0e0"));
        mBenefitDescriptionText.setText(R.string.annotated_chart_text);
    }

    public void onBenefit3Clicked(View view) {
        setDefaultBenefitViews();
        view.setBackgroundColor(Color.parseColor("#e0e0e0"));
        mBenefitDescriptionText.setText(R.string.can_slim_approach_text);
    }

    public void onBenefit4Clicked(View view) {
        setDefaultBenefitViews();
        view.setBackgroundColor(Color.parseColor("#e0e0e0"));
        mBenefitDescriptionText.setText(R.string.quick_hits_text);
    }

    public void onBenefit5Clicked(View view) {
        setDefaultBenefitViews();
        view.setBackgroundColor(Color.parseColor("#e0e0e0"));
        mBenefitDescriptionText.setText(R.string.trade_text);
    }

    /**
     * Does nothing without a stored user token. When online it logs the tap and opens
     * NewPaymentActivity with FROM_SIGN_UP set to true. It then finishes, so Back does not return
     * here. When offline it shows a snackbar whose action opens the device settings.
     */
    public void onTryPremiumClicked(View view) {

        if (Utils.hasUserToken(mContext)) {


            if (Utils.isOnline(mContext)) {
                Utils.sendFireBaseLog(mContext, "TRY PREMIUM FROM SIGN UP CLICKED");
                Intent intent = new Intent(mContext, NewPaymentActivity.class);
                intent.putExtra("FROM_SIGN_UP", true);
                startActivity(intent);
                finish();
            } else {
                Snackbar.make(findViewById(R.id.success_base_layout), R.string.not_connected_to_internet, Snackbar.LENGTH_LONG)
                        .setAction(R.string.connect_to_internet, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                // Opens the system Settings screen in a task of its own instead of
                                // on top of this activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }).show();
            }
        }

    }

    /**
     * Opens MainActivity only when a user token is stored; otherwise the tap does nothing. finish
     * removes this screen from the back stack.
     */
    public void onSkipBtnClicked(View view) {

        if (Utils.getUserToken(mContext) != null) {
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Builds a JSON body with "email" and "uName" from two separate User.load calls, then sends it
     * through SwtApiUtil.apiRequest. The callback is empty, so success and failure look the same
     * to the user. Any exception thrown while building or sending is logged and swallowed, for
     * example a NullPointerException if User.load returns null.
     */
    private void registerEmail() {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("email", User.load(SignUpSuccessActivity.this).getEmail());
            jsonObject.addProperty("uName", User.load(SignUpSuccessActivity.this).getUserName());
            registerEmail = JavaApiManager.getMSINDIABaseURL().RegistrationEmail("YOUR_REGISTRATION_API_KEY", jsonObject);
            SwtApiUtil.apiRequest(registerEmail, (response, exception) ->  {
            });
        } catch (Exception e) {
            Log.d("TAG", "register email api exception : " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
