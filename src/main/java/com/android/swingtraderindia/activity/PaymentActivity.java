/*
 * Sells subscription products through a checkout screen. It loads the product list, the user's
 * last risk profile and saved state/GSTIN from the server, and builds one selectable card per
 * active product. A selected product may also offer a combo bundle. On pay, the user's inputs are
 * validated, then one chain of callbacks runs: save user info, save risk profile, create a payment
 * request, open the PayU CheckoutPro sheet, and after a successful payment fetch the new
 * subscription details and mark the request processed before opening the success screen. Selection
 * state lives in shared fields that the click handlers write and the payment steps later read:
 * product, combo choice, state index, risk answer and promo code.
 */
package com.android.swingtraderindia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.activity.payment.PaymentFailureActivity;
import com.android.swingtraderindia.activity.payment.PaymentSuccessActivity;
import com.android.swingtraderindia.activity.payumoney.AppEnvironment;
import com.android.swingtraderindia.application.MyApplication;
import com.android.swingtraderindia.asyncTask.GetHashFromServerTask;
import com.android.swingtraderindia.asyncTask.GetPreviousRiskProfilerTask;
import com.android.swingtraderindia.asyncTask.GetRiskProfilerGstDataTask;
import com.android.swingtraderindia.asyncTask.GetSubscriptionProductsTask;
import com.android.swingtraderindia.asyncTask.GetUserSubscriptionDetailsTask;
import com.android.swingtraderindia.asyncTask.SaveRiskProfileTask;
import com.android.swingtraderindia.asyncTask.UpdatePaymentRequestLogTask;
import com.android.swingtraderindia.asyncTask.UpsertPaymentRequestTask;
import com.android.swingtraderindia.asyncTask.UpsertUserInfoTask;
import com.android.swingtraderindia.model.Product;
import com.android.swingtraderindia.model.RiskProfileAnswer;
import com.android.swingtraderindia.model.Subscription;
import com.android.swingtraderindia.model.User;
import com.android.swingtraderindia.utils.Constants;
import com.android.swingtraderindia.utils.FontUtils;
import com.android.swingtraderindia.utils.HashGenerationUtils;
import com.android.swingtraderindia.utils.Utils;
import com.android.swingtraderindia.view.HintSpinnerAdapter;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each background task is held in a field so that onDestroy can cancel whichever ones were
 * started.
 */
public class PaymentActivity extends AppCompatActivity {

    /**
     * The same key carries the RiskProfileAnswer both ways: into RiskProfileActivity and back out
     * of its result Intent in onActivityResult.
     */
    public static final String RISK_PROFILE_EXTRA = "risk_profile_answer";
    /**
     * Serves as a request code and also as the only result code onActivityResult accepts, so
     * RiskProfileActivity must finish with result code 100 for its answer to be read. A request
     * made with 101 instead goes on to payment once that result arrives.
     */
    public static final int INTENT_ACTIVITY_FOR_RESULT = 100;
    public static final int INTENT_ACTIVITY_FOR_RESULT_VERIFIED = 101;
    /**
     * Status ids sent to the server: PAYMENT_REQUESTED when the payment request is created,
     * PAYMENT_PROCESSED when the request log is updated after a successful payment.
     */
    private static final int PAYMENT_REQUESTED = 1;
    private static final int PAYMENT_PROCESSED = 2;
    private static final int PAYMENT_CANCELLED = 3;
    /**
     * Sent to the server as deviceType in the payment request and as deviceid in the subscription
     * lookup.
     */
    private static final int DEVICE_ID = 2;

    private LinearLayout chooseAmountLayout, baseLayout;
    private LinearLayout mAmountLayout1, mAmountLayout2, mAmountLayout3, mAmountLayout4;
    private TextView mAmountText1, mAmountText2, mAmountText3, mAmountText4;
    private EditText mPromoCodeEt;
    private TextView mPromoStatusText;
    private TextView mRiskProfileName;
    /**
     * Keys of the map that is serialized with Gson and passed to PaymentSuccessActivity under the
     * "MAP" extra.
     */
    public static final String PAYMENT_ID = "payment_id";
    public static final String ORDER_ID = "order_id";
    public static final String AMOUNT_PAID = "amount";
    public static final String SUBSCRIPTION_TYPE = "subscription_type";
    public static final String EXPIRY_DATE = "expiry_date";
    public static final String REMAINING_DAYS = "remaining_days";
    public static final String MODE_OF_PAYMENT = "mode";

    private WebView mMessageWebView;

    /**
     * The five benefit rows, all reset to the plain background by setDefaultBenefitViews before
     * the tapped row is highlighted.
     */
    private List<LinearLayout> mBenefitLayouts;
    private Spinner mStateSpinner;
    private TextView mBenefitDescriptionText;
    private Subscription mSubscription;
    /**
     * Rebuilt on every setProductData call, and it is the only source getProductById searches.
     * After a promo is applied, lookups therefore see the promo-priced products.
     */
    private ArrayList<Product> mProducts;
    private Product bundleProduct;
    /**
     * Parallel lists with one entry per active product card, filled in setProductData and walked
     * by setDefaultViews to clear the highlight.
     */
    private List<LinearLayout> mAmountLayouts;
    private List<TextView> mAmountTexts, mStrikeAmounttext, mtvDesc;
    private Context mContext;
    private LinearLayout mRiskProfileLayout;
    private int mBundleProductId;
    /**
     * Set from Intent extras in onCreate; either one makes back navigation open MainActivity
     * instead of popping this screen.
     */
    private boolean isFromSignUp, isFromNotification;
    /**
     * Holds the promo text only after the server answers "Promo Code Applied"; otherwise it is
     * null. It is sent as promoCode and, through "" + null, becomes the text "null" in udf4.
     */
    private String mPromoCode;
    /**
     * Risk profile used for the confirm dialog and saveRiskProfile. It stays null if the server
     * returns an answer with no name, and in that case paying goes straight to
     * upsertPaymentRequest.
     */
    private RiskProfileAnswer mAnswer;
    private TextView tvComboOfferText, tvComboOfferStrickVlaue, tvComboOfferVlaue, imText;
    /**
     * Filled from the bundle product of the selected card. Only read when the combo radio answer
     * is "Yes"; strComboOfferValue is parsed as a double at that point.
     */
    String strComboOfferValue = "", strComboOfferDescription = "";
    int comboOfferProductId;
    /**
     * Yes/No choice for the combo offer; the checked button's text becomes comboType when Pay is
     * pressed.
     */
    RadioGroup radioGroup;
    RadioButton selectedRadioButton;
    LinearLayout layoutCombo;
    /**
     * The amount, description and id actually charged, chosen in upsertPaymentRequest from either
     * the combo or the selected card. The PayU parameters are built from these.
     */
    private double serviceAmount;
    private String serviceProductDescription;
    private int serviceProductId;
    private EditText etGstin;
    private LinearLayout layoutRiskprofileData;
    /**
     * When checked, a blank GSTIN passes validation and an empty gstin is sent; when unchecked,
     * the field text is required.
     */
    CheckBox cbxGstOptional;
    private String eventParameters;
    /**
     * Order matters: find() returns positions in this array, and the spinner shows them one
     * position later because of its leading hint row.
     */
    String[] states = {"Andaman and Nicobar Islands", "Andhra Pradesh",
            "Arunachal Pradesh", "Assam", "Bihar", "Chandigarh",
            "Chhattisgarh", "Dadra and Nagar Haveli", "Daman and Diu",
            "Delhi", "Goa", "Gujarat", "Haryana", "Himachal Pradesh",
            "Jammu & Kashmir", "Jharkhand", "Karnataka", "Kerala",
            "Lakshadweep", "Madhya Pradesh", "Maharashtra", "Manipur",
            "Meghalaya", "Mizoram", "Nagaland", "Odisha(Orissa)",
            "Puducherry", "Punjab", "Rajasthan", "Sikkim", "Tamil Nadu",
            "Telangana", "Tripura", "Uttar Pradesh", "Uttarakhand",
            "West Bengal"};

    private static final String PAY_U_MONEY_ID = "payuMoneyId";

    /**
     * The tapped (or default) product card, written by the card click handler and by the id 3
     * default in setProductData.
     */
    private double mProductAmount;
    private String mProductDescription;
    private int mProductId;
    /**
     * Request id returned by the server for this payment; it travels to PayU as udf1 and comes
     * back in the response to be logged.
     */
    private String mReqId;
    /**
     * Stays "" until a radio button is checked. A later Pay press with nothing checked keeps the
     * previous value.
     */
    String comboType = "";
    /**
     * Selected state as an index into states, or -1 for none. The spinner listener sets it to
     * position − 1, and the GST data callback sets it through find().
     */
    int index = -1;
    /**
     * One dialog shared by loading, user-info save and risk-profile save; each step's callbacks
     * dismiss it.
     */
    ProgressDialog progressDialog;

    GetSubscriptionProductsTask getSubscriptionProductsTask;
    GetPreviousRiskProfilerTask getPreviousRiskProfilerTask;
    GetRiskProfilerGstDataTask getRiskProfilerGstDataTask;
    GetUserSubscriptionDetailsTask getUserSubscriptionDetailsTask;
    SaveRiskProfileTask saveRiskProfileTask;
    UpsertPaymentRequestTask upsertPaymentRequestTask;
    UpsertUserInfoTask upsertUserInfoTask;
    GetHashFromServerTask getHashFromServerTask;
    UpdatePaymentRequestLogTask updatePaymentRequestLogTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        if (getIntent() != null && getIntent().getExtras() != null) {
            getIntent().getExtras().getBoolean("deeplink_payment");
        }
        logSubscription_pageEvent("subscription Page");
        progressDialog = new ProgressDialog(this);
        mContext = this;
        baseLayout = findViewById(R.id.payment_base_layout);
        chooseAmountLayout = findViewById(R.id.choose_amount_layout);
        Button mPaySecureButton = findViewById(R.id.pay_secure_btn);
        mRiskProfileLayout = findViewById(R.id.risk_profile_layout);
        tvComboOfferText = findViewById(R.id.tv_combo_offer);
        tvComboOfferStrickVlaue = findViewById(R.id.tv_combo_offer_strick_value);
        tvComboOfferVlaue = findViewById(R.id.tv_combo_offer_value);
        radioGroup = findViewById(R.id.radioGroup);
        cbxGstOptional = findViewById(R.id.cbx_gst_optional);
        layoutRiskprofileData = findViewById(R.id.layout_riskprofile_data);

        // Tablets (large screen bucket or bigger) lay the risk profile block out side by side in
        // any orientation; phones stack it.
        if (isTablet(this)) {
            layoutRiskprofileData.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            layoutRiskprofileData.setOrientation(LinearLayout.VERTICAL);
        }

        // Clears an error left by onPaySecureClicked once GSTIN is marked optional; unchecking
        // does not restore it.
        cbxGstOptional.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                etGstin.setError(null);
            }
        });

        layoutCombo = findViewById(R.id.layout_combo);

        ImageView toolbarBackImageView = findViewById(R.id.toolbar_back_btn);
        toolbarBackImageView.setVisibility(View.VISIBLE);
        toolbarBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        FontUtils.setRegularFont(baseLayout, mContext);
        FontUtils.setBoldFont(chooseAmountLayout, mContext);
        mPaySecureButton.setTypeface(FontUtils.getLatoBold(mContext));
        LinearLayout mBenefitSwingTrader = findViewById(R.id.benefit_layout1);
        LinearLayout mBenefitIdentifyWinners = findViewById(R.id.benefit_layout2);
        LinearLayout mBenefitAnnotatedCharts = findViewById(R.id.benefit_layout3);
        LinearLayout mBenefitCustomerSupport = findViewById(R.id.benefit_layout4);
        LinearLayout mBenefitPretotalForSwingTrade = findViewById(R.id.benefit_layout5);
        mPromoCodeEt = findViewById(R.id.promo_code_et);
        mPromoStatusText = findViewById(R.id.promo_code_status_text);
        mRiskProfileName = findViewById(R.id.risk_profile_name);
        imText = findViewById(R.id.im_an_text);

        mStateSpinner = findViewById(R.id.state_spinner);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spiner_item_state, states);
        dataAdapter.setDropDownViewResource(R.layout.spiner_item_state);
        // The plain adapter is wrapped, so the adapter positions seen by the listener and by
        // setSelection are one more than the states index.
        mStateSpinner.setAdapter(new HintSpinnerAdapter(dataAdapter, R.layout.spiner_item_state, this));

        mStateSpinner.setPrompt("Select state");
        mStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // position 0 is the hint entry
                index = position - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A modal, non-cancelable warning whose only button closes this activity; failures while
        // building the dialog are printed and the screen stays usable.
        if (Utils.isThirdParty(this)) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final TextView message = new TextView(this);

                // Web URLs inside the string resource are turned into tappable links;
                // LinkMovementMethod below is what makes those spans respond to taps.
                final SpannableString s =
                        new SpannableString(this.getText(R.string.third_party));
                Linkify.addLinks(s, Linkify.WEB_URLS);
                message.setText(s);
                message.setMovementMethod(LinkMovementMethod.getInstance());
                message.setPadding(32, 8, 32, 0);
                message.setTextSize(16f);
                builder.setView(message);
                builder.setCancelable(false);
                builder.setTitle("Warning");
                builder.setPositiveButton("Go Back", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                    onBackPressed();
                });
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        etGstin = findViewById(R.id.et_gstin);
        mBenefitDescriptionText = findViewById(R.id.benefit_description_text);
        mBenefitLayouts = new ArrayList<>();
        mBenefitLayouts.add(mBenefitSwingTrader);
        mBenefitLayouts.add(mBenefitIdentifyWinners);
        mBenefitLayouts.add(mBenefitAnnotatedCharts);
        mBenefitLayouts.add(mBenefitCustomerSupport);
        mBenefitLayouts.add(mBenefitPretotalForSwingTrade);
        mMessageWebView = findViewById(R.id.webview_message);
        // The current time in milliseconds is passed in when building the URL, so each screen
        // opening requests a different address.
        mMessageWebView.loadUrl(Constants.PRICE_MESSAGE_URL(String.valueOf(System.currentTimeMillis())));
        ((MyApplication) getApplication()).setAppEnvironment(AppEnvironment.PRODUCTION);

        // Tapping the promo field hides the result of the last apply until the next attempt.
        mPromoCodeEt.setOnClickListener(view -> {
            mPromoStatusText.setVisibility(View.GONE);
        });

        // Not cancelable, so the screen is blocked until the GST data task reports success or
        // failure.
        progressDialog.setMessage("Loading please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A null promo code asks for the regular price list; on failure no cards are built and
        // nothing is selected.
        getSubscriptionProductsTask = new GetSubscriptionProductsTask(mContext, null,
                new GetSubscriptionProductsTask.Callback() {
                    @Override
                    public void onSuccess(Subscription subscription) {
                        setProductData(subscription);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
        getSubscriptionProductsTask.execute();

        // The success path only stores the answer when it has a name. The failure path installs a
        // fixed "Aggressive" answer so that the pay flow still has q1–q3 values to save.
        getPreviousRiskProfilerTask = new GetPreviousRiskProfilerTask(mContext, new GetPreviousRiskProfilerTask.Callback() {
            @Override
            public void onSuccess(RiskProfileAnswer answer) {
                if (answer != null) {
                    if (answer.getName() != null) {
                        setRiskProfilerName(answer.getName());
                        mAnswer = answer;
                    }

                }

            }

            @Override
            public void onFailure() {
                mAnswer = new RiskProfileAnswer();
                mAnswer.setName("Aggressive");
                mAnswer.setQ1Answer("D");
                mAnswer.setQ2Answer("D");
                mAnswer.setQ3Answer("C");

                setRiskProfilerName(mAnswer.getName());
            }
        });
        getPreviousRiskProfilerTask.execute();

        // The server may send the text "null" for missing values. gstin is compared against that
        // text without a null check, while state is checked for both.
        getRiskProfilerGstDataTask = new GetRiskProfilerGstDataTask(mContext, new GetRiskProfilerGstDataTask.Callback() {
            @Override
            public void onSuccess(String state, String gstin) {
                if (!gstin.equalsIgnoreCase("null")) {
                    etGstin.setText(gstin.trim());

                }

                if (state != null && !state.equalsIgnoreCase("null")) {
                    // Case-sensitive exact match. For example, "Goa" gives index 10, and the
                    // spinner is moved to position 11. An unknown name leaves index at -1, which
                    // forces a manual pick.
                    index = find(states, state);
                    if (index != -1) {
                        mStateSpinner.setSelection(index + 1);
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
            }
        });

        getRiskProfilerGstDataTask.execute();

        // FROM_SIGN_UP wins when both extras are present; only the first match sets a flag.
        if (getIntent() != null) {
            if (getIntent().hasExtra("FROM_SIGN_UP")) {
                isFromSignUp = true;
            } else if (getIntent().hasExtra("FROM_NOTIFICATION")) {
                isFromNotification = true;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutRiskprofileData.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (isTablet(this)) {
                    layoutRiskprofileData.setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    layoutRiskprofileData.setOrientation(LinearLayout.VERTICAL);
                }
            }

        }

    }

    /**
     * Masks screenLayout to its size bucket and accepts large or xlarge.
     */
    private boolean isTablet(PaymentActivity paymentActivity) {
        return (paymentActivity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Linear scan that returns the first equal entry's position, or -1 when nothing matches,
     * including when the array is empty.
     */
    private int find(String array1[], String data) {
        for (int i = 0; i < array1.length; i++) {
            if (array1[i].equals(data)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends one app event named "Subscription_page" with the given text under the same key.
     */
    private void logSubscription_pageEvent(String subscription_page) {
        Bundle bundle = new Bundle();
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        bundle.putString("Subscription_page", subscription_page);
        logger.logEvent("Subscription_page", bundle);
    }

    /**
     * After sign-up or a notification there may be no screen beneath this one, so MainActivity is
     * started and this one finished; otherwise normal back behaviour applies.
     */
    @Override
    public void onBackPressed() {
        if (isFromSignUp) {
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        } else if (isFromNotification) {
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds all product cards from a subscription and re-establishes a selection. The card
     * whose product id is 3 is selected while the loop runs. Then, if the last product in the list
     * is active, its card is clicked programmatically and replaces that selection. With products
     * [1, 2, 3, 4] all active, the final selection is product 4; if product 4 were inactive,
     * product 3 would remain selected.
     */
    private void setProductData(Subscription subscription) {
        if (mMessageWebView != null) {
            mMessageWebView.setVisibility(View.VISIBLE);
        }
        mSubscription = new Subscription();
        mProducts = new ArrayList<>();
        // Needed because a promo apply calls this again; without it, cards from the previous list
        // would stay on screen.
        chooseAmountLayout.removeAllViews();
        mSubscription = subscription;

        if (mSubscription != null) {
            Collections.addAll(mProducts, mSubscription.getProducts());

            // For an already subscribed user the first product in the server list is dropped,
            // which also shifts the last-product check below.
            if (mSubscription.isSubscribed()) {
                mProducts.remove(0);
            }
        }

        mAmountLayouts = new ArrayList<>();
        mAmountTexts = new ArrayList<>();
        mStrikeAmounttext = new ArrayList<>();
        mtvDesc = new ArrayList<>();
        // Local counter that shadows the state-index field. It counts every product, active or
        // not, so the index == size test only fires on the last product.
        int index = 0;

        for (Product product : mProducts
                ) {
            Log.d("TAG", "product size is : " + mProducts.size());
            ++index;
            if (product.isActive()) {
                View productView = LayoutInflater.from(mContext).inflate(R.layout.product_view_layout, null);
                LinearLayout amountLayout = productView.findViewById(R.id.amount_layout);
                TextView amountText = productView.findViewById(R.id.amount_text);
                TextView amountstrile = productView.findViewById(R.id.amount_striked);
                TextView tvdescription = productView.findViewById(R.id.tv_description);

                mAmountLayouts.add(amountLayout);
                mAmountTexts.add(amountText);
                mStrikeAmounttext.add(amountstrile);
                mtvDesc.add(tvdescription);

                // A discounted product shows its price in a rounded badge with the original struck
                // through, e.g. "Rs.4999.0" over a struck "Rs.8999.0". An undiscounted one shows
                // its description and price in one text.
                if (product.getOriginalAmount() != product.getAmount()) {
                    tvdescription.setVisibility(View.VISIBLE);
                    amountstrile.setVisibility(View.VISIBLE);
                    tvdescription.setText(product.getDescription());
                    amountText.setBackgroundResource(R.drawable.round_bg);
                    amountText.setTextColor(Color.WHITE);
                    amountText.setText("Rs." + product.getAmount());
                    amountstrile.setText("Rs." + product.getOriginalAmount());
                    amountstrile.setPaintFlags(amountstrile.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    amountText.setText(product.getDescription() + "\n" + "Rs." + product.getAmount());
                }

                // Product id 3 is hard-wired as the initial selection and gets the selected
                // background; its combo offer is prepared here without a tap.
                if (product.getProductId() == 3) { // default selection
                    mProductAmount = product.getAmount();
                    mProductDescription = product.getDescription();
                    mProductId = product.getProductId();
                    setDefaultViews();
                    amountText.setTextColor(Color.parseColor("#FFFFFF"));
                    tvdescription.setTextColor(Color.parseColor("#FFFFFF"));
                    amountstrile.setTextColor(Color.parseColor("#FFFFFF"));
                    amountLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.payment_selected_shape));

                    Product p = getProductById(mProductId);
                    // A bundle id that matches no product yields null here, which leaves the
                    // previous combo description in the heading text.
                    Product bProduct = getProductById(p.getBundleProductId());
                    if (bProduct != null) {
                        strComboOfferDescription = bProduct.getDescription();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tvComboOfferText.setText((Html.fromHtml(getResources().getString(R.string.combo_offer_text), 0)) + " " + strComboOfferDescription + " at");
                    } else {
                        tvComboOfferText.setText((Html.fromHtml(getResources().getString(R.string.combo_offer_text))) + " " + strComboOfferDescription + " at");
                    }

                    // A bundle id of 0 means no combo for this product; the combo panel then keeps
                    // its previous visibility.
                    if (p.getBundleProductId() != 0) {
                        Product combo1Product = getProductById(p.getBundleProductId());
                        // The struck-through breakdown is fixed text and is not computed from the
                        // product amounts.
                        tvComboOfferStrickVlaue.setText("(₹13,900 + ₹17,900 = ₹31,800)");
                        strComboOfferValue = String.valueOf(combo1Product.getAmount());
                        strComboOfferDescription = combo1Product.getDescription();
                        comboOfferProductId = combo1Product.getProductId();
                        tvComboOfferVlaue.setText("₹" + strComboOfferValue + "/-");
                        layoutCombo.setVisibility(View.VISIBLE);
                    }

                }
                // Each listener captures its own product and views. Tapping makes that card the
                // selection, clears every other card's highlight, and shows the combo panel only
                // for product 2 or 3 with a non-zero bundle id. The radio choice in comboType is
                // not reset, so a previous "Yes" carries over to the new card.
                productView.setOnClickListener(view -> {
                    mProductAmount = product.getAmount();
                    mProductDescription = product.getDescription();
                    mProductId = product.getProductId();
                    Product p = getProductById(mProductId);
                    setDefaultViews();
                    amountText.setTextColor(Color.parseColor("#FFFFFF"));
                    tvdescription.setTextColor(Color.parseColor("#FFFFFF"));
                    amountstrile.setTextColor(Color.parseColor("#FFFFFF"));
                    amountLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.payment_selected_shape));

                    if (mProductId == 2 && p.getBundleProductId() != 0) {
                        Product comboProduct = getProductById(p.getBundleProductId());
                        tvComboOfferStrickVlaue.setText("(₹4,000 + ₹4,999 = ₹8,999)");
                        strComboOfferValue = String.valueOf(comboProduct.getAmount());
                        strComboOfferDescription = comboProduct.getDescription();
                        comboOfferProductId = comboProduct.getProductId();
                        tvComboOfferVlaue.setText("₹" + strComboOfferValue + "/-");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            tvComboOfferText.setText((Html.fromHtml(getResources().getString(R.string.combo_offer_text), 0)) + " " + strComboOfferDescription + " at");
                        } else {
                            tvComboOfferText.setText((Html.fromHtml(getResources().getString(R.string.combo_offer_text))) + " " + strComboOfferDescription + " at");
                        }
                        layoutCombo.setVisibility(View.VISIBLE);

                    } else if (mProductId == 3 && p.getBundleProductId() != 0) {
                        Product combo1Product = getProductById(p.getBundleProductId());
                        tvComboOfferStrickVlaue.setText("(₹13,900 + ₹17,900 = ₹31,800)");
                        strComboOfferValue = String.valueOf(combo1Product.getAmount());
                        strComboOfferDescription = combo1Product.getDescription();
                        comboOfferProductId = combo1Product.getProductId();
                        tvComboOfferVlaue.setText("₹" + strComboOfferValue + "/-");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            tvComboOfferText.setText((Html.fromHtml(getResources().getString(R.string.combo_offer_text), 0)) + " " + strComboOfferDescription + " at");
                        } else {
                            tvComboOfferText.setText((Html.fromHtml(getResources().getString(R.string.combo_offer_text))) + " " + strComboOfferDescription + " at");
                        }
                        layoutCombo.setVisibility(View.VISIBLE);
                    } else {
                        layoutCombo.setVisibility(View.GONE);
                    }
                });

                // True only on the last iteration. callOnClick runs the selection logic above
                // before the view is attached.
                if (index == mProducts.size()) {
                    productView.callOnClick();
                }
                // Width 0 with weight 1 gives every card an equal share of the row.
                productView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                chooseAmountLayout.addView(productView);
            }
        }
    }

    /**
     * Scans the current mProducts and returns the last product with that id, or null when none
     * matches.
     */
    public Product getProductById(int productId) {
        Product product = null;
        for (Product p : mProducts) {
            if (p.getProductId() == productId) {
                product = p;
            }
        }
        return product;
    }

    /**
     * Resolves the combo choice and logs the submit event before any validation. The checks then
     * run in order: state, GSTIN, combo answer. With a risk answer it asks for confirmation;
     * without one it creates the payment request directly, skipping the user-info and risk-profile
     * saves.
     */
    public void onPaySecureClicked(View view) {
        if (Utils.isOnline(mContext)) {
            // getCheckedRadioButtonId returns -1 when nothing is checked; no view has that id, so
            // the result is null and comboType is left unchanged.
            selectedRadioButton = findViewById(radioGroup.getCheckedRadioButtonId());
            if (selectedRadioButton != null) {
                comboType = selectedRadioButton.getText().toString();
            }

            if (comboType.equalsIgnoreCase("Yes")) {
                serviceProductDescription = strComboOfferDescription;
            } else {
                serviceProductDescription = mProductDescription;
            }

            logPayment_submit_buttonEvent(serviceProductDescription);

            if (index == -1) {
                Toast.makeText(mContext, "Please select state", Toast.LENGTH_SHORT).show();
            } else if (!cbxGstOptional.isChecked() && etGstin.getText().toString().isEmpty()) {
                etGstin.setError("GSTIN should not be blank if you required");
            } else if (layoutCombo.getVisibility() == View.VISIBLE && comboType.isEmpty()) {
                Toast.makeText(mContext, "Please choose \"yes\" or \"No\" option for combo offer", Toast.LENGTH_SHORT).show();
            } else if (mAnswer != null) {
                try {
                    showRiskprofilerDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                upsertPaymentRequest();
            }
        } else {
            showNoInternetSnackBar();
        }
    }

    /**
     * "Yes" continues to proceedForPayment. "Cancel" reopens RiskProfileActivity with the verified
     * request code, so a returned result resumes payment from onActivityResult. The message embeds
     * the profile name as bold HTML.
     */
    private void showRiskprofilerDialog() {
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setCancelable(false).setPositiveButton("Yes", (dialog, which) -> {
                dialog.dismiss();
                proceedForPayment();
            }).setNegativeButton("Cancel", (dialog, which) -> {
                dialog.dismiss();
                Intent intent = new Intent(mContext, RiskProfileActivity.class);
                intent.putExtra(RISK_PROFILE_EXTRA, mAnswer);
                startActivityForResult(intent, INTENT_ACTIVITY_FOR_RESULT_VERIFIED);
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setMessage(Html.fromHtml("Your selected RiskProfiler is <b> " + mAnswer.getName() + " </b> ,are you sure to continue", 0));
            } else {
                builder.setMessage(Html.fromHtml("Your selected RiskProfiler is <b> " + mAnswer.getName() + " </b> ,are you sure to continue"));
            }

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the pay chain. It saves state and GSTIN as user info, then calls
     * saveRiskProfile on success. Other fields are sent as fixed empty, false or zero values.
     * Relies on a state having been chosen, because getSelectedItem on the hint row would give the
     * hint text.
     */
    private void proceedForPayment() {
        String state = mStateSpinner.getSelectedItem().toString();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("state", state);
        hashMap.put("pan", "");
        hashMap.put("isAgeGt65", false);
        hashMap.put("annualIncome", 0);
        hashMap.put("country", "India");
        String gstNo;
        // With the optional box checked, any text typed in the GSTIN field is ignored and an empty
        // value is sent.
        if (cbxGstOptional.isChecked()) {
            gstNo = "";
            hashMap.put("gstin", gstNo);
        } else {
            gstNo = etGstin.getText().toString().trim();
            hashMap.put("gstin", gstNo);
        }

        progressDialog.setMessage("Saving risk profile data...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        upsertUserInfoTask = new UpsertUserInfoTask(mContext, hashMap, new UpsertUserInfoTask.Callback() {
            @Override
            public void onSuccess() {
                saveRiskProfile();
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                Toast.makeText(mContext, "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });
        upsertUserInfoTask.execute();
    }

    /**
     * Second step of the pay chain. It re-checks the state index, sends the address as
     * "<state>,India" and the three stored answers, then moves on to upsertPaymentRequest on
     * success. Any failure stops the chain with a toast.
     */
    private void saveRiskProfile() {
        HashMap<String, String> saveRiskProfileHashMap = new HashMap<String, String>();

        String q1answer, q2answer, q3answer, state;
        if (index == -1) {
            Toast.makeText(mContext, "Please select state", Toast.LENGTH_SHORT).show();
        } else {
            state = mStateSpinner.getSelectedItem().toString();
            q1answer = mAnswer.getQ1Answer();
            q2answer = mAnswer.getQ2Answer();
            q3answer = mAnswer.getQ3Answer();

            saveRiskProfileHashMap.put("userId", "");
            saveRiskProfileHashMap.put("address", state + "," + "India");
            saveRiskProfileHashMap.put("pan", "");
            saveRiskProfileHashMap.put("ageGt65", "");
            saveRiskProfileHashMap.put("annualIncome", "");
            saveRiskProfileHashMap.put("q1Ans", q1answer);
            saveRiskProfileHashMap.put("q2Ans", q2answer);
            saveRiskProfileHashMap.put("q3Ans", q3answer);

            saveRiskProfileTask = new SaveRiskProfileTask(mContext, saveRiskProfileHashMap, new SaveRiskProfileTask.Callback() {
                @Override
                public void onSuccess() {
                    progressDialog.dismiss();
                    upsertPaymentRequest();
                }

                @Override
                public void onFailure() {
                    progressDialog.dismiss();
                    Toast.makeText(mContext, "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            });
            saveRiskProfileTask.execute();
        }
    }

    /**
     * Logs "payment_submit_button" with the description of what is about to be bought: the combo
     * or the single product.
     */
    private void logPayment_submit_buttonEvent(String serviceProductDescription) {
        Bundle bundle = new Bundle();
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        bundle.putString("payment_type", serviceProductDescription);
        logger.logEvent("payment_submit_button", bundle);
    }

    /**
     * Third step of the pay chain. It decides what is charged, records a payment request on the
     * server, and on success hands the same hashParams map to the checkout. Later steps read these
     * keys from the map, so renaming one breaks the PayU parameters and the hash data.
     */
    private void upsertPaymentRequest() {
        String txnId = getTransactionId();
        final HashMap<String, Object> hashParams = new HashMap<>();

        // "Yes" charges the combo; for example, strComboOfferValue "15999.0" becomes amount
        // 15999.0 with the bundle's id and description. Any other answer charges the selected
        // card.
        if (comboType.equalsIgnoreCase("Yes")) {
            serviceAmount = Double.parseDouble(strComboOfferValue);
            serviceProductDescription = strComboOfferDescription;
            serviceProductId = comboOfferProductId;
        } else {
            serviceProductDescription = mProductDescription;
            serviceProductId = mProductId;
            serviceAmount = mProductAmount;
        }

        // User.load is read twice, once for the name and once for the email.
        hashParams.put("firstName", User.load(mContext).getUserName());
        hashParams.put("productInfo", serviceProductDescription);
        hashParams.put("email", User.load(mContext).getEmail());
        hashParams.put("amount", serviceAmount);
        hashParams.put("statusType", PAYMENT_REQUESTED);
        hashParams.put("promoCode", mPromoCode);
        hashParams.put("deviceType", DEVICE_ID);
        // The same txnId is given to PayU in launchPayUMoneyFlow, so the server request and the
        // gateway transaction share one id.
        hashParams.put("merchantTranId", txnId);
        hashParams.put("productId", serviceProductId);
        hashParams.put("paymentGateway", "payumoney");

        upsertPaymentRequestTask = new UpsertPaymentRequestTask(mContext, hashParams, new UpsertPaymentRequestTask.Callback() {
            @Override
            public void onSuccess(String reqId, String payuHash) {
                progressDialog.dismiss();
                mReqId = reqId;
                Log.d("TAG", "request id is : " + mReqId);
                launchPayUMoneyFlow(mReqId, hashParams, txnId);
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
            }
        });
        upsertPaymentRequestTask.execute();
    }

    /**
     * Formats one query pair with a trailing ampersand, e.g. ("a", "1") gives "a=1&".
     */
    protected String concatParams(String key, String value) {
        return key + "=" + value + "&";
    }

    /**
     * "TS" followed by the epoch milliseconds, e.g. 1234567890123 gives "TS1234567890123". Two
     * calls in the same millisecond return the same id.
     */
    public String getTransactionId() {
        return "TS" + new Date().getTime();
    }

    /**
     * Clears the highlight on every card. Text colours are set to white here as well as on
     * selection, so only the background marks the chosen card.
     */
    private void setDefaultViews() {
        for (LinearLayout amountLayout : mAmountLayouts
                ) {
            amountLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.payment_default_shape));
        }

        for (TextView amountText : mAmountTexts
                ) {
            amountText.setTextColor(Color.parseColor("#FFFFFF"));
        }

        for (TextView amountStrile : mStrikeAmounttext
                ) {
            amountStrile.setTextColor(Color.parseColor("#FFFFFF"));
        }

        for (TextView amountDescription : mtvDesc
                ) {
            amountDescription.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Each benefit handler resets all five rows, greys the tapped view and shows that benefit's
     * text below the list.
     */
    public void benefit5Clicked(View view) {
        setDefaultBenefitViews();
        view.setBackgroundColor(Color.parseColor("#e0e0e0"));
        mBenefitDescriptionText.setText(R.string.trade_text);
    }

    public void benefit4Clicked(View view) {
        setDefaultBenefitViews();
        view.setBackgroundColor(Color.parseColor("#e0e0e0"));
        mBenefitDescriptionText.setText(R.string.quick_hits_text);
    }

    public void benefit3Clicked(View view) {
        setDefaultBenefitViews();
        view.setBackgroundColor(Color.parseColor("#e0e0e0"));
        mBenefitDescriptionText.setText(R.string.can_slim_approach_text);
    }

    public void benefit2Clicked(View view) {
        setDefaultBenefitViews();
        view.setBackgroundColor(Color.parseColor("#e0e0e0"));
        mBenefitDescriptionText.setText(R.string.annotated_chart_text);
    }

    public void benefit1Clicked(View view) {
        setDefaultBenefitViews();
        view.setBackgroundColor(Color.parseColor("#e0e0e0"));
        mBenefitDescriptionText.setText(R.string.we_screen_our_india);
    }

    private void setDefaultBenefitViews() {
        for (LinearLayout benefitLayout : mBenefitLayouts
                ) {
            benefitLayout.setBackgroundColor(Color.parseColor("#fafafa"));
        }
    }

    /**
     * Refetches the price list with the entered code and rebuilds the cards from the response. The
     * selection therefore resets to the default rule in setProductData. The code is only kept when
     * the status text is exactly "Promo Code Applied"; any other status clears it and is shown in
     * red.
     */
    public void onPromoApplied(View view) {
        String promoCode = mPromoCodeEt.getText().toString();
        if (Utils.isOnline(mContext)) {
            getSubscriptionProductsTask = new GetSubscriptionProductsTask(mContext, promoCode, new GetSubscriptionProductsTask.Callback() {
                @Override
                public void onSuccess(Subscription subscription) {
                    if (subscription.getPromoStatus().equals("Promo Code Applied")) {
                        mPromoCode = promoCode;
                        mPromoStatusText.setTextColor(getResources().getColor(R.color.teal_green_color));
                    } else {
                        mPromoCode = null;
                        mPromoStatusText.setTextColor(getResources().getColor(R.color.red_color));
                    }

                    setProductData(subscription);
                    mPromoStatusText.setText(subscription.getPromoStatus());
                    mPromoStatusText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure() {

                }
            });
            getSubscriptionProductsTask.execute();
        } else {
            // Same offline prompt as showNoInternetSnackBar: the action opens the system settings
            // screen.
            Snackbar.make(baseLayout, R.string.not_connected_to_internet, Snackbar.LENGTH_LONG).setAction(R.string.connect_to_internet, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }).show();
        }
    }

    /**
     * Opens the risk profile editor with request code 100; a valid result only updates the stored
     * answer and the displayed name.
     */
    public void onAggressiveTextClicked(View view) {
        if (Utils.isOnline(mContext)) {
            Intent intent = new Intent(mContext, RiskProfileActivity.class);
            intent.putExtra(RISK_PROFILE_EXTRA, mAnswer);
            startActivityForResult(intent, INTENT_ACTIVITY_FOR_RESULT);
        } else {
            showNoInternetSnackBar();
        }
    }

    /**
     * Long snackbar whose action opens the system settings in a new task.
     */
    private void showNoInternetSnackBar() {
        Snackbar.make(baseLayout, R.string.not_connected_to_internet, Snackbar.LENGTH_LONG).setAction(R.string.connect_to_internet, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Both links open WebViewActivity, passing the page address in the "URL" extra.
     */
    public void OnLegalAgreementClicked(View view) {
        Intent intent = new Intent(PaymentActivity.this, WebViewActivity.class);
        intent.putExtra("URL", Constants.GET_LEGAL_URL());
        startActivity(intent);
    }

    public void OnPrivacyClicked(View view) {
        Intent intent = new Intent(PaymentActivity.this, WebViewActivity.class);
        intent.putExtra("URL", Constants.GET_PRIVACY_POLICY_URL());
        startActivity(intent);
    }

    /**
     * Reads a result only when the result code is INTENT_ACTIVITY_FOR_RESULT and data is present.
     * The request code then decides the next step: 101, from the confirm dialog, continues to
     * proceedForPayment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == INTENT_ACTIVITY_FOR_RESULT && data != null) {
            mAnswer = (RiskProfileAnswer) data.getSerializableExtra(RISK_PROFILE_EXTRA);
            setRiskProfilerName(mAnswer.getName());
            if (requestCode == INTENT_ACTIVITY_FOR_RESULT_VERIFIED) {
                proceedForPayment();
            }
        }
    }

    private void setRiskProfilerName(String name) {
        char letter = name.charAt(0);
        if (letter == 'a' || letter == 'e' || letter == 'i' || letter == 'o' || letter == 'u' ||
                letter == 'A' || letter == 'E' || letter == 'I' || letter == 'O' || letter == 'U') {
            imText.setText("I'm an ");
        } else {
            imText.setText("I'm a ");
        }
        mRiskProfileName.setText(name + " Investor");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Cancels every task that was created; fields still null mean that step never started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (getSubscriptionProductsTask != null) {
            getSubscriptionProductsTask.cancel(true);
        }

        if (getPreviousRiskProfilerTask != null) {
            getPreviousRiskProfilerTask.cancel(true);
        }

        if (getRiskProfilerGstDataTask != null) {
            getRiskProfilerGstDataTask.cancel(true);
        }

        if (getUserSubscriptionDetailsTask != null) {
            getUserSubscriptionDetailsTask.cancel(true);
        }

        if (saveRiskProfileTask != null) {
            saveRiskProfileTask.cancel(true);
        }

        if (upsertPaymentRequestTask != null) {
            upsertPaymentRequestTask.cancel(true);
        }

        if (upsertUserInfoTask != null) {
            upsertUserInfoTask.cancel(true);
        }

        if (getHashFromServerTask != null) {
            getHashFromServerTask.cancel(true);
        }

        if(updatePaymentRequestLogTask != null){
            updatePaymentRequestLogTask.cancel(true);
        }
    }

    /**
     * Final step: opens the PayU CheckoutPro sheet for serviceAmount. The request id, product id,
     * product info and promo code are passed as udf1–udf5 so they come back in the gateway
     * response. Hashes are computed locally when the SDK asks for them, and a successful payment
     * continues into getUserSubscriptionDetails.
     */
    private void launchPayUMoneyFlow(String reqId, HashMap<String, Object> hashParams, String txnId) {

        // Data to pass to the payumoney gateway
        String phone = User.load(getApplicationContext()).getPhone_number();
        // Numbers longer than 10 characters keep their last 10 characters, so a 13-character
        // number with a country prefix becomes 10 digits; shorter numbers and null pass through
        // unchanged.
        String phone_number;
        if (phone != null && phone.length() > 10)
            phone_number = phone.substring(phone.length() - 10, phone.length());
        else
            phone_number = phone;

        String firstName = (String) hashParams.get("firstName");
        String email = (String) hashParams.get("email");
        String reqIdString = "" + reqId;
        String productIdString = String.valueOf(hashParams.get("productId"));
        String productInfo = (String) hashParams.get("productInfo");
        // Concatenation turns a null promo code into the four-character text "null" rather than an
        // empty value.
        String promoCodeString = "" + (String) hashParams.get("promoCode");
        String productInfoString = (String) hashParams.get("productInfo");
        HashMap<String, String> additionalParams = new HashMap<>();
        additionalParams.put("udf1", reqIdString);
        additionalParams.put("udf2", productIdString);
        additionalParams.put("udf3", productInfo);
        additionalParams.put("udf4", promoCodeString);
        additionalParams.put("udf5", productInfoString);
        PayUPaymentParams.Builder builder = new PayUPaymentParams.Builder();
        // The amount string comes from the double, so 4999 is sent as "4999.0".
        builder.setAmount(String.valueOf(serviceAmount))
                .setIsProduction(true)
                .setProductInfo(serviceProductDescription)
                .setKey("YOUR_PAYU_MERCHANT_KEY")
                .setPhone(phone_number)
                .setTransactionId(txnId)
                .setFirstName(firstName)
                .setEmail(email)
                .setSurl("https://payuresponse.firebaseapp.com/success")
                .setFurl("https://payuresponse.firebaseapp.com/failure")
                .setUserCredential("YOUR_PAYU_MERCHANT_KEY:" + email)
                .setAdditionalParams(additionalParams);
        PayUPaymentParams payUPaymentParams = builder.build();
        PayUCheckoutProConfig checkoutProConfig = new PayUCheckoutProConfig();
        checkoutProConfig.setMerchantName("Example Merchant");
        PayUCheckoutPro.open(this, payUPaymentParams, new PayUCheckoutProListener() {
            @Override
            public void onPaymentSuccess(Object response) {
                try {

                    // The SDK delivers a map whose "payuResponse" entry is the gateway's JSON as a
                    // string; a missing entry or malformed JSON ends in the catch below with no
                    // screen change.
                    HashMap<String, Object> responseData = (HashMap<String, Object>) response;
                    String payuResponse = (String) responseData.get("payuResponse");
                    String merchantResponse = (String) responseData.get("merchantResponse");
                    Log.d("TAG", "payu response : " + payuResponse);

                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(payuResponse);

                    // The udf fields and id are optional. The other fields use getString, which
                    // throws when a key is absent, and that stops the flow silently in the catch.
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("salt", AppEnvironment.PRODUCTION.salt());
                    paramsMap.put("status", jsonObject.getString("status"));

                    if (jsonObject.has("udf5")) {
                        paramsMap.put("udf5", jsonObject.getString("udf5"));
                    }

                    if (jsonObject.has("udf4")) {
                        paramsMap.put("udf4", jsonObject.getString("udf4"));
                    }

                    if (jsonObject.has("udf3")) {
                        paramsMap.put("udf3", jsonObject.getString("udf3"));
                    }

                    if (jsonObject.has("udf2")) {
                        paramsMap.put("udf2", jsonObject.getString("udf2"));
                    }

                    if (jsonObject.has("udf1")) {
                        paramsMap.put("udf1", jsonObject.getString("udf1"));
                    }

                    paramsMap.put("email", jsonObject.getString("email"));
                    paramsMap.put("first_name", jsonObject.getString("firstname"));
                    paramsMap.put("productinfo", jsonObject.getString("productinfo"));
                    paramsMap.put("amount", jsonObject.getString("amount"));
                    paramsMap.put("txnid", jsonObject.getString("txnid"));
                    paramsMap.put("key", jsonObject.getString("key"));
                    if (jsonObject.has("id")) {
                        paramsMap.put("id", jsonObject.getString("id"));
                    }
                    paramsMap.put("mode", jsonObject.getString("mode"));

                    // Null when the response had no "id"; it is then sent as both transaction id
                    // fields.
                    String paymentId = paramsMap.get("id");

                    // Built from the echoed gateway values rather than local fields: productid
                    // from udf2, purchasetype from udf3 and reqid from udf1.
                    HashMap<String, Object> hashparam = new HashMap<>();
                    hashparam.put("userid", User.load(mContext).getUserId());
                    hashparam.put("currency", "");
                    hashparam.put("deviceid", DEVICE_ID);
                    hashparam.put("pricepaid", paramsMap.get("amount"));
                    hashparam.put("productid", paramsMap.get("udf2"));
                    hashparam.put("promo", "");
                    hashparam.put("purchasetype", paramsMap.get("udf3"));
                    hashparam.put("receipt", "");
                    hashparam.put("receipttype", "");
                    hashparam.put("receiptverification", "");
                    hashparam.put("reqid", paramsMap.get("udf1"));
                    hashparam.put("transactionid", paymentId);
                    hashparam.put("txnidinstring", paymentId);
                    Log.d("TAG", "hashparam is : " + hashparam);

                    getUserSubscriptionDetails(hashparam, paramsMap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPaymentFailure(Object response) {
                // Opens the failure screen but does not finish this one, so the user returns to
                // the product choice afterwards.
                HashMap<String, Object> responseData = (HashMap<String, Object>) response;
                String payuResponse = (String) responseData.get("payuResponse");
                String merchantResponse = (String) responseData.get("merchantResponse");
                Log.d("TAG", "payu response : " + payuResponse);
                startActivity(new Intent(mContext, PaymentFailureActivity.class));
            }

            @Override
            public void onPaymentCancel(boolean isTxnInitiated) {
                Log.d("TGA", "payment canceled : " + isTxnInitiated);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                Log.d("TGA", "payment onError  : " + new Gson().toJson(errorResponse.a));
                Toast.makeText(mContext, errorResponse.a, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void setWebViewProperties(@Nullable WebView webView, @Nullable Object o) {

            }

            @Override
            public void generateHash(HashMap<String, String> map, PayUHashGenerationListener hashGenerationListener) {
                String hashName = map.get("hashName");
                String hashData = map.get("hashString");
                Log.d("TAG", "value map is   is  : " + map);
                Log.d("TAG", "hashdata  is  : " + hashData);

                if (!TextUtils.isEmpty(hashName) && !TextUtils.isEmpty(hashData)) {
                    Log.d("TAG", "inside text util : ");

                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("key", "YOUR_PAYU_MERCHANT_KEY");
                    paramMap.put("txnid", "" + String.valueOf(hashParams.get("merchantTranId")));
                    paramMap.put("amount", "" + String.valueOf(hashParams.get("amount")));
                    paramMap.put("productinfo", "" + String.valueOf(hashParams.get("productInfo")));
                    paramMap.put("firstname", "" + String.valueOf(hashParams.get("firstName")));
                    paramMap.put("email", "" + String.valueOf(hashParams.get("email")));
                    paramMap.put("udf1", "" + reqId);
                    paramMap.put("udf2", "" + String.valueOf(hashParams.get("productId")));
                    paramMap.put("udf3", "" + String.valueOf(hashParams.get("productInfo")));
                    paramMap.put("udf4", "" + String.valueOf(hashParams.get("promoCode")));
                    paramMap.put("udf5", "" + String.valueOf(hashParams.get("productInfo")));
                    String hash = HashGenerationUtils.INSTANCE.generateHashFromSDK(hashData, "YOUR_PAYU_SALT", null);
                    Log.d("TAG", "hash value  is  : " + hash);
                    HashMap<String, String> dataMap = new HashMap<>();
                    dataMap.put(hashName, hash);
                    hashGenerationListener.onHashGenerated(dataMap);
                }
            }
        });
    }

    /**
     * Looks up the subscription created by the payment. On success it marks the user subscribed
     * locally, parses the expiry date and remaining days, logs the request as processed, and then
     * opens the success screen with the payment summary and finishes.
     */
    private void getUserSubscriptionDetails(HashMap<String, Object> hashparam, HashMap<String, String> paramsMap) {
        getUserSubscriptionDetailsTask = new GetUserSubscriptionDetailsTask(mContext, hashparam, new GetUserSubscriptionDetailsTask.Callback() {
            @Override
            public void onSuccess(String msgResponse) {
                Log.d("TAG", "getUserSubscriptionDetailsTask : " + msgResponse);
                Utils.setSubscribed(mContext, true);
                try {
                    // Unwraps a response that arrives as an escaped JSON string. Literal
                    // backslash-r-backslash-n pairs are removed, then every remaining backslash,
                    // then the first and last characters. For example, "{\"Table\":[...]}" with
                    // its outer quotes becomes {"Table":[...]}.
                    String strData = msgResponse.replaceAll("\\\\r\\\\n", "");
                    strData = strData.replaceAll("\\\\", "");
                    if (!strData.isEmpty()) {
                        strData = strData.substring(1, strData.length() - 1);
                    }

                    JSONObject jSONObject = new JSONObject(strData);
                    JSONArray jSONArray = jSONObject.getJSONArray("Table");
                    // An empty Table array throws here, and the JSONException catch ends the flow
                    // with the user marked subscribed but no success screen.
                    JSONObject object = jSONArray.getJSONObject(0);
                    // optString and optInt fall back to "" and 0 when a column is missing.
                    String expiredDate = object.optString("ExpiredDate");
                    int daysRemaining = object.optInt("DaysRemaining");

                    HashMap<String, Object> logHashParams = new HashMap<>();
                    logHashParams.put("requestId", paramsMap.get("udf1"));
                    logHashParams.put("statusTypeId", PAYMENT_PROCESSED);

                    // The success screen opens only from this callback, after the log update, so
                    // the log always precedes the summary; the callback receives no result from
                    // the task.
                    updatePaymentRequestLogTask = new UpdatePaymentRequestLogTask(mContext, logHashParams, () -> {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(SUBSCRIPTION_TYPE, paramsMap.get("udf3"));
                        map.put(EXPIRY_DATE, expiredDate);
                        map.put(REMAINING_DAYS, String.valueOf(daysRemaining));
                        map.put(ORDER_ID, paramsMap.get("txnid"));
                        map.put(PAYMENT_ID, paramsMap.get("id"));
                        map.put(AMOUNT_PAID, paramsMap.get("amount"));
                        map.put(MODE_OF_PAYMENT, paramsMap.get("mode"));
                        Intent intent = new Intent(mContext, PaymentSuccessActivity.class);
                        intent.putExtra("MAP", new Gson().toJson(map));
                        startActivity(intent);
                        finish();
                    });
                    updatePaymentRequestLogTask.execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(mContext, "Error occurred", Toast.LENGTH_SHORT).show();
                Log.d("TAG", "error occured ");
            }
        });
        getUserSubscriptionDetailsTask.execute();
    }
}
