/*
 * Runs a three-question risk questionnaire with four options per question, and saves the result to
 * the server. On start it fetches the user's saved answers and replays them as button clicks. In
 * parallel it loads a matrix of answer combinations, each with a profile name. Every selection
 * updates Q1, Q2 and Q3, looks the combination up in that matrix, shows the matched name and keeps
 * the matched entry in mAnswer. Accepting the terms enables Done, which saves mAnswer (with a
 * confirmation dialog unless the name contains "Aggressive"), upserts user details, sends an email
 * summary and returns the name to the caller.
 */
package com.android.swingtraderindia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.swingtraderindia.JavaApiManager;
import com.android.swingtraderindia.R;
import com.android.swingtraderindia.SwtApiUtil;
import com.android.swingtraderindia.adapter.CustomSpinnerAdapter;
import com.android.swingtraderindia.asyncTask.GetRiskFactorMatrixTask;
import com.android.swingtraderindia.asyncTask.GetRiskProfilerGstDataTask;
import com.android.swingtraderindia.asyncTask.GetUserInformationTask;
import com.android.swingtraderindia.asyncTask.UpsertUserInfoTask;
import com.android.swingtraderindia.model.RiskProfileAnswer;
import com.android.swingtraderindia.model.User;
import com.android.swingtraderindia.utils.Constants;
import com.android.swingtraderindia.utils.RPButton;
import com.android.swingtraderindia.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class NewRiskProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "RiskProfileActivity";
    /**
     * Answer codes for options one to four of each question; server answers, matrix entries and
     * the performQ*Click switches are all compared against these exact strings.
     */
    private static final String A = "A";
    private static final String B = "B";
    private static final String C = "C";
    private static final String D = "D";
    /**
     * RPButton instances are also stored in TextView lists, so the reset and highlight code uses
     * only TextView methods on them.
     */
    private RPButton btn1a, btn1b, btn1c, btn1d;
    private RPButton btn2a, btn2b, btn2c, btn2d;
    private RPButton btn3a, btn3b, btn3c, btn3d;
    private Button btnDone;
    private ArrayList<RPButton> buttonsList;
    private TextView tvRpStatusTop, tvRpStatusBottom;
    /**
     * Answers and name that Done saves; the profile request fills it first, and setRiskProfileName
     * then replaces it with the matrix entry matching the current selection.
     */
    private RiskProfileAnswer mAnswer;
    private LinearLayout llQ1R1, llQ1R2, llQ2R1, llQ2R2, llQ3R1, llQ3R2, llInput;
    private ScrollView scrollView;
    private EditText etGsTin;
    private Spinner spStates;
    String state;
    private CustomSpinnerAdapter customSpinnerAdapter;
    private HashMap<String, Object> hashMapUserRisk = new HashMap<>();
    /**
     * Per-question option groups, reset together so only one option per question looks selected
     * after a tap.
     */
    private List<TextView> mInvestTexts;
    private List<TextView> mCashWithdrawTexts;
    private List<TextView> mRiskAppetiteTexts;
    /**
     * Current answer codes; they start empty, and setRiskProfileName needs all three to equal an
     * entry's answers exactly, so a partial selection finds no match.
     */
    private String Q1 = "", Q2 = "", Q3 = "";
    /**
     * Readable texts of the chosen options; they are sent only in the email summary from
     * saveRiskProfileMail.
     */
    private String ansInvestmentValue = "";
    private String ansCashwithdrawalValue = "";
    private String ansRiskAppetiteValue = "";
    Context context;
    UpsertUserInfoTask upsertUserInfoTask;
    Call<String> saveRiskProfile, geRiskProfile, saveRiskProfileEmail;
    GetRiskProfilerGstDataTask getRiskProfilerGstDataTask;
    GetRiskFactorMatrixTask getRiskFactorMatrixTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_risk_profile);
        context = this;
        setupView();
        // Created after setupView, which has already started the profile request whose callback
        // writes the server's answers into this object.
        mAnswer = new RiskProfileAnswer();
        // Started one second after creation through a Handler bound to this thread's looper.
        new Handler().postDelayed(() -> {
            GetUserInformationTask userInformationTask = new GetUserInformationTask(this);
            userInformationTask.execute();
        }, 1000);
    }

    private void setupView() {
        buttonsList = new ArrayList<>();
        btn1a = findViewById(R.id.btnQ1A);
        btn1b = findViewById(R.id.btnQ1B);
        btn1c = findViewById(R.id.btnQ1C);
        btn1d = findViewById(R.id.btnQ1D);
        btn2a = findViewById(R.id.btnQ2A);
        btn2b = findViewById(R.id.btnQ2B);
        btn2c = findViewById(R.id.btnQ2C);
        btn2d = findViewById(R.id.btnQ2D);
        btn3a = findViewById(R.id.btnQ3A);
        btn3b = findViewById(R.id.btnQ3B);
        btn3c = findViewById(R.id.btnQ3C);
        btn3d = findViewById(R.id.btnQ3D);
        llQ1R1 = findViewById(R.id.llQ1R1);
        llQ1R2 = findViewById(R.id.llQ1R2);
        llQ2R1 = findViewById(R.id.llQ2R1);
        llQ2R2 = findViewById(R.id.llQ2R2);
        llQ3R1 = findViewById(R.id.llQ3R1);
        llQ3R2 = findViewById(R.id.llQ3R2);
        llInput = findViewById(R.id.llInput);
        scrollView = findViewById(R.id.scrollView);

        mInvestTexts = new ArrayList<>();
        mInvestTexts.add(btn1a);
        mInvestTexts.add(btn1b);
        mInvestTexts.add(btn1c);
        mInvestTexts.add(btn1d);


        mCashWithdrawTexts = new ArrayList<>();
        mCashWithdrawTexts.add(btn2a);
        mCashWithdrawTexts.add(btn2b);
        mCashWithdrawTexts.add(btn2c);
        mCashWithdrawTexts.add(btn2d);

        mRiskAppetiteTexts = new ArrayList<>();
        mRiskAppetiteTexts.add(btn3a);
        mRiskAppetiteTexts.add(btn3b);
        mRiskAppetiteTexts.add(btn3c);
        mRiskAppetiteTexts.add(btn3d);
        // The terms link opens a web view, and checking the terms radio is what enables Done.
        findViewById(R.id.tvTermsAndCondition).setOnClickListener(this::onClickTermsAndCondition);
        ((RadioButton) findViewById(R.id.cbTermsAndCondition)).setOnCheckedChangeListener(this::onChangeRadio);
        btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this::onClickDone);
        tvRpStatusTop = findViewById(R.id.tvRpStatusTop);
        tvRpStatusBottom = findViewById(R.id.tvRpStatusBottom);

        buttonsList.add(btn1a);
        buttonsList.add(btn1b);
        buttonsList.add(btn1c);
        buttonsList.add(btn1d);
        buttonsList.add(btn2a);
        buttonsList.add(btn2b);
        buttonsList.add(btn2c);
        buttonsList.add(btn2d);
        buttonsList.add(btn3a);
        buttonsList.add(btn3b);
        buttonsList.add(btn3c);
        buttonsList.add(btn3d);
        // The profile request and the matrix task below run independently, so either may finish
        // first; the matrix onSuccess repeats the name lookup so a late matrix still resolves the
        // name.
        getRiskProfile();
        getRiskFactorMatrixTask = new GetRiskFactorMatrixTask(this, new GetRiskFactorMatrixTask.Callback() {
            @Override
            public void onSuccess() {
                // update risk profile name after getting risk profile matrix
                setRiskProfileName(Q1, Q2, Q3);
            }

            // No lookup is retried on failure, so the status text keeps whatever setProfileText
            // last wrote.
            @Override
            public void onFailure() {

            }
        });
        getRiskFactorMatrixTask.execute();
    }

    /**
     * Puts each question's option rows side by side in landscape and stacks them in portrait; any
     * other orientation value leaves the layouts as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llQ1R1.setOrientation(LinearLayout.HORIZONTAL);
            llQ1R2.setOrientation(LinearLayout.HORIZONTAL);
            llQ2R1.setOrientation(LinearLayout.HORIZONTAL);
            llQ2R2.setOrientation(LinearLayout.HORIZONTAL);
            llQ3R1.setOrientation(LinearLayout.HORIZONTAL);
            llQ3R2.setOrientation(LinearLayout.HORIZONTAL);
            llInput.setOrientation(LinearLayout.HORIZONTAL);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            llQ1R1.setOrientation(LinearLayout.VERTICAL);
            llQ1R2.setOrientation(LinearLayout.VERTICAL);
            llQ2R1.setOrientation(LinearLayout.VERTICAL);
            llQ2R2.setOrientation(LinearLayout.VERTICAL);
            llQ3R1.setOrientation(LinearLayout.VERTICAL);
            llQ3R2.setOrientation(LinearLayout.VERTICAL);
            llInput.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Disables the radio after its first change so acceptance cannot be toggled back, then makes
     * Done clickable and gives it the active background.
     */
    private void onChangeRadio(CompoundButton buttonView, boolean isChecked) {
        buttonView.setEnabled(false);
        btnDone.setEnabled(true);
        btnDone.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_risk_profile_button_layout));
    }

    /**
     * Names containing "Aggressive" are saved at once; any other name goes through the
     * confirmation dialog first. Any exception is only logged, and nothing is saved.
     */
    private void onClickDone(View view) {
        try {
            Log.d(TAG, "on click done ");
            if (!mAnswer.getName().contains("Aggressive")) {
                showAlertDialog();
            } else {
                saveRiskProfileData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception in save risk profile: " + e.getLocalizedMessage());
        }
    }

    /**
     * Sends mAnswer to the server under a progress dialog. On success it marks the profile done,
     * upserts user details, shows a blocking success alert and sends the email summary.
     */
    private void saveRiskProfileData() {
        showProgress();
        // Request body for saveRiskProfile. The answers come from mAnswer, the matched matrix
        // entry, not from Q1 to Q3, so a selection without a match sends the previous entry's
        // answers.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", "");
        jsonObject.addProperty("address", "," + "India");
        jsonObject.addProperty("pan", "");
        jsonObject.addProperty("ageGt65", "");
        jsonObject.addProperty("annualIncome", "");
        jsonObject.addProperty("q1Ans", mAnswer.getQ1Answer());
        jsonObject.addProperty("q2Ans", mAnswer.getQ2Answer());
        jsonObject.addProperty("q3Ans", mAnswer.getQ3Answer());
        // Separate payload for UpsertUserInfoTask: state and GSTIN come from the stored User, and
        // the remaining fields take fixed defaults.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("state", User.load(this).getState());
        hashMap.put("pan", "");
        hashMap.put("isAgeGt65", false); // age
        hashMap.put("annualIncome", 0);
        hashMap.put("country", "India");
        hashMap.put("gstin", User.load(this).getGstin());
        Log.d(TAG, "save risk profile repsonse: " + new Gson().toJson(hashMap));
        // The user token is sent as a Bearer authorization value.
        saveRiskProfile = JavaApiManager.getSWTIbaseUrl().saveRiskProfile("Bearer " + Utils.getUserToken(this), jsonObject);
        SwtApiUtil.apiRequest(saveRiskProfile, (response, error) -> {
            // Dismissed before branching, so the progress dialog closes on both success and
            // failure.
            hideProgress();
            if (response != null) {
                // The flag is set only once the server has saved the profile.
                User.load(this).setIsRiskProfileDone(1);
                // Runs on its own; success is ignored and failure only shows a toast, so a failed
                // upsert does not undo the saved profile.
                upsertUserInfoTask = new UpsertUserInfoTask(context, hashMap, new UpsertUserInfoTask.Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                    }
                });
                upsertUserInfoTask.execute();
                // The alert cannot be cancelled, so only OK closes it. OK returns the profile name
                // under "MyData" with result code 123 and finishes the activity.
                showAlert("Your Risk Profile is done successfully!!", "OK", (dialogInterface, i) -> {
                    String strName = mAnswer.getName();
                    Intent in = new Intent();
                    in.putExtra("MyData", strName);
                    setResult(123, in);
                    finish();
                });
                // Sent right after the alert is shown, without waiting for the user to tap OK.
                saveRiskProfileMail(mAnswer.getName()); // user mail method
            } else showAlert("Something went wrong. Please try again.", "OK", null);
        });
    }

    private void scrollToView() {
        scrollView.postDelayed(() -> scrollView.smoothScrollTo(0, 0), 100);
    }

    /**
     * Builds a non-cancelable alert; a null listener leaves the button doing only the dialog's
     * default dismiss.
     */
    private void showAlert(String message, String btnText, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage(message)
                .setPositiveButton(btnText, listener)
                .setCancelable(false)
                .show();
    }

    /**
     * Dismisses only the dialog currently held in progressDialog.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Holds the dialog from the latest showProgress call; each call builds a new dialog and
     * replaces this reference.
     */
    private ProgressDialog progressDialog;

    /**
     * Shows a modal progress dialog that neither back nor an outside touch can dismiss, so only
     * hideProgress closes it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Opens the terms page inside WebViewActivity, passing the address under the "URL" extra.
     */
    private void onClickTermsAndCondition(View v) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", Constants.GET_TERMS_CONDITION_URL());
        startActivity(intent);
    }

    /**
     * Confirmation step for non-Aggressive profiles: the user must tick a checkbox before Continue
     * will save.
     */
    private void showAlertDialog() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", "");
        jsonObject.addProperty("address", "," + "India");
        jsonObject.addProperty("pan", "");
        jsonObject.addProperty("ageGt65", "");
        jsonObject.addProperty("annualIncome", "");
        jsonObject.addProperty("q1Ans", mAnswer.getQ1Answer());
        jsonObject.addProperty("q2Ans", mAnswer.getQ2Answer());
        jsonObject.addProperty("q3Ans", mAnswer.getQ3Answer());
        // The checkbox is wrapped in a LinearLayout so its left, top and bottom margins of 50 take
        // effect inside the dialog view.
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText("Yes, I Understand and want to continue.");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 50;
        layoutParams.topMargin = 50;
        layoutParams.bottomMargin = 50;
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(checkBox, layoutParams);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(linearLayout);
        builder.setTitle("Alert");
        builder.setMessage(R.string.risk_profile_popup);
        // Placeholder handler that is replaced after show(); Cancel keeps the default dismiss and
        // leaves the answers on screen to change.
        builder.setPositiveButton("Continue", (dialogInterface, i) -> {
        });
        builder.setNegativeButton("Cancel", (dialogInterface, i) -> {

        });
        builder.setCancelable(false);
        AlertDialog riskProfileDialog = builder.create();
        // show() must run before getButton, because AlertDialog returns null for its buttons until
        // the dialog has been shown.
        riskProfileDialog.show();
        riskProfileDialog.setCanceledOnTouchOutside(false);
        // override the positive button so the dialog stays open until the box is ticked
        Button b = riskProfileDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // With the box ticked the dialog closes and the save starts. Otherwise a toast appears and
        // the dialog stays open, because this listener replaces the default one that would
        // dismiss.
        b.setOnClickListener(view -> {
            if (checkBox.isChecked()) {
                riskProfileDialog.dismiss();
                saveRiskProfileData();
            } else {
                Toast.makeText(getApplicationContext(), "Please tick the box and continue or modify your responses by click on cancel", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the saved answers and name, then replays the answers so the buttons, Q1 to Q3 and the
     * option texts match the server. A null response changes nothing and leaves all options
     * unselected.
     */
    private void getRiskProfile() {
        showProgress();
        geRiskProfile = JavaApiManager.getSWTIbaseUrl().getUserRiskProfile("Bearer " + Utils.getUserToken(this));
        SwtApiUtil.apiRequest(geRiskProfile, (response, error) -> {
            hideProgress();
            if (response != null) {
                try {
                    // getString throws JSONException when the body is not a JSON object or a key
                    // is missing, which sends control to the default-profile branch.
                    JSONObject jsonObject = new JSONObject(response);
                    mAnswer.setQ1Answer(jsonObject.getString("q1Answer"));
                    mAnswer.setQ2Answer(jsonObject.getString("q2Answer"));
                    mAnswer.setQ3Answer(jsonObject.getString("q3Answer"));
                    String strName = jsonObject.getString("name");
                    mAnswer.setName(jsonObject.getString("name"));
                    // Replaying the clicks can replace mAnswer with the matching matrix entry, if
                    // the matrix has already loaded.
                    setupButton();
                    // Runs after the replay, so the server's name is the text shown even when the
                    // matrix lookup wrote a name first.
                    setProfileText(strName);
                } catch (JSONException e) {
                    // Fallback when parsing fails: Aggressive with answers D, D, C. No text is set
                    // here, so the name appears only through the matrix lookup the replayed clicks
                    // trigger.
                    mAnswer.setName("Aggressive");
                    mAnswer.setQ1Answer(D);
                    mAnswer.setQ2Answer(D);
                    mAnswer.setQ3Answer(C);
                    setupButton();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replays the answers in question order, each through performClick as a tap would. With server
     * answers B, A, D, the lookups after Q1 and Q2 match nothing because a code is still empty;
     * the lookup after Q3 uses (B, A, D).
     */
    private void setupButton() {
        Log.d(TAG, "inside setup button 2 " + mAnswer.getQ2Answer());
        performQ1Click(mAnswer.getQ1Answer());
        performQ2Click(mAnswer.getQ2Answer());
        performQ3Click(mAnswer.getQ3Answer());
    }

    /**
     * An answer outside A to D matches no case, so no button is clicked and that question stays
     * unselected.
     */
    private void performQ1Click(String answer) {
        Log.d(TAG, "inside setup button performQ1Click  " + answer);
        switch (answer) {
            case A:
                btn1a.performClick();
                break;
            case B:
                btn1b.performClick();
                break;
            case C:
                btn1c.performClick();
                break;
            case D:
                btn1d.performClick();
                break;
        }
    }

    private void performQ2Click(String answer) {
        Log.d(TAG, "inside setup button performQ2Click  " + answer);
        switch (answer) {
            case A:
                btn2a.performClick();
                break;
            case B:
                btn2b.performClick();
                break;
            case C:
                btn2c.performClick();
                break;
            case D:
                btn2d.performClick();
                break;
        }
    }

    private void performQ3Click(String answer) {
        Log.d(TAG, "inside setup button performQ3Click  " + answer);
        switch (answer) {
            case A:
                btn3a.performClick();
                break;
            case B:
                btn3b.performClick();
                break;
            case C:
                btn3c.performClick();
                break;
            case D:
                btn3d.performClick();
                break;
        }
    }


    /**
     * Each answer case stores the code and the option text, resets that question's group and
     * highlights the tapped button. A single lookup at the end uses all three codes. With Q1 = D
     * and Q3 = C, tapping Q2C looks up (D, C, C).
     */
    @Override
    public void onClick(View v) {
        Log.d(TAG, "inside onclick button   " + v.getId());
        switch (v.getId()) {
            case R.id.btnQ1A:
                Q1 = A;
                ansInvestmentValue = "Protect my capital";
                setRiskProfileName(A, Q2, Q3);
                setDefaultInvestViews();
                btn1a.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_risk_profile_button_layout));
                btn1a.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btnQ1B:
                Q1 = B;
                ansInvestmentValue = "Gain fixed deposit returns";
                setDefaultInvestViews();
                btn1b.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_risk_profile_button_layout));
                btn1b.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btnQ1C:
                Q1 = C;
                ansInvestmentValue = "Moderate capital growth";
                setDefaultInvestViews();
                btn1c.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_risk_profile_button_layout));
                btn1c.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btnQ1D:
                Q1 = D;
                ansInvestmentValue = "Exceptional capital growth";
                setDefaultInvestViews();
                btn1d.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_risk_profile_button_layout));
                btn1d.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btnQ2A:
                Q2 = A;
                ansCashwithdrawalValue = "100% amount in a year";
                setDefaultCashWithdrawViews();
                btn2a.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_risk_profile_button_layout));
                btn2a.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btnQ2B:
                Q2 = B;
                ansCashwithdrawalValue = "50% amount in 6 months";
                setDefaultCashWithdrawViews();
                btn2b.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_risk_profile_button_layout));
                btn2b.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btnQ2C:
                Q2 = C;
                ansCashwithdrawalValue = "25% amount in 3 years";
                setDefaultCashWithdrawViews();
                btn2c.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_risk_profile_button_layout));
                btn2c.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btnQ2D:
                Q2 = D;
                ansCashwithdrawalValue = "No withdrawal needed";
                setDefaultCashWithdrawViews();
                btn2d.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_risk_profile_button_layout));
                btn2d.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btnQ3A:
                Q3 = A;
                ansRiskAppetiteValue = "No losses";
                setDefaultRiskViews();
                btn3a.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_risk_profile_button_layout));
                btn3a.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btnQ3B:
                Q3 = B;
                ansRiskAppetiteValue = "Mild losses";
                setDefaultRiskViews();
                btn3b.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_risk_profile_button_layout));
                btn3b.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btnQ3C:
                Q3 = C;
                ansRiskAppetiteValue = "Moderate losses";
                setDefaultRiskViews();
                btn3c.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_risk_profile_button_layout));
                btn3c.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btnQ3D:
                Q3 = D;
                ansRiskAppetiteValue = "Heavy losses";
                setDefaultRiskViews();
                btn3d.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_risk_profile_button_layout));
                btn3d.setTextColor(getResources().getColor(R.color.white));
                break;
        }
        // Logged for every click, including clicks whose id matched no case.
        Log.d(TAG, "q series is : " + Q1 + " " + Q2 + " " + Q3);
        Log.d(TAG, "ans is q1: " + ansInvestmentValue);
        Log.d(TAG, "ans is q2: " + ansCashwithdrawalValue);
        Log.d(TAG, "ans is q3: " + ansRiskAppetiteValue);
        setRiskProfileName(Q1, Q2, Q3);
    }

    /**
     * Restores all four risk options to the unselected shape and grey text before the chosen one
     * is highlighted.
     */
    private void setDefaultRiskViews() {
        for (TextView textView : mRiskAppetiteTexts) {
            textView.setBackground(ContextCompat.getDrawable(this, R.drawable.risk_profile_item_shape));
            textView.setTextColor(Color.parseColor("#454951"));
        }
    }

    /**
     * Same reset for the cash-withdrawal options.
     */
    private void setDefaultCashWithdrawViews() {
        for (TextView textView : mCashWithdrawTexts) {
            textView.setBackground(ContextCompat.getDrawable(this, R.drawable.risk_profile_item_shape));
            textView.setTextColor(Color.parseColor("#454951"));
        }
    }

    /**
     * Same reset for the investment options.
     */
    private void setDefaultInvestViews() {
        for (TextView textView : mInvestTexts) {
            textView.setBackground(ContextCompat.getDrawable(this, R.drawable.risk_profile_item_shape));
            textView.setTextColor(Color.parseColor("#454951"));
        }
    }

    /**
     * Scans the stored matrix for an entry whose three answers equal the arguments. A match
     * updates the status text and becomes mAnswer. There is no break, so with duplicate entries
     * the last one wins. With no match, or with no matrix loaded yet, text and mAnswer stay as
     * they were.
     */
    public void setRiskProfileName(String Q1ans, String Q2ans, String Q3ans) {
        ArrayList<RiskProfileAnswer> mRiskProfileAnswerArrayList = Utils.getRiskProfileAnswers(this);
        if (mRiskProfileAnswerArrayList != null) {
            for (RiskProfileAnswer answer : mRiskProfileAnswerArrayList) {
                if (answer.getQ1Answer().equals(Q1ans) && answer.getQ2Answer().equals(Q2ans) && answer.getQ3Answer().equals(Q3ans)) {
                    String strName = answer.getName();
                    setProfileText(strName);
                    // From here on Done saves this entry's answers and name.
                    mAnswer = answer;
                }

            }
        }
    }

    /**
     * Fills the name into the your_risk_profile_is string resource and shows the same text at the
     * top and bottom of the screen.
     */
    private void setProfileText(String strName) {
        String str = getResources().getString(R.string.your_risk_profile_is, strName);
        tvRpStatusTop.setText(str);
        tvRpStatusBottom.setText(str);
    }

    /**
     * Applies the default D, D, C profile. Q1, Q2, Q3 and the answer texts take the default's
     * values too, so a later button click resolves from the highlighted selection.
     */
    public void onAssignDefaultClicked(View view) {
        // Clears every group first, so earlier selections lose their highlight before the default
        // options are marked.
        setDefaultInvestViews();
        setDefaultCashWithdrawViews();
        setDefaultRiskViews();
        Q1 = D;
        Q2 = D;
        Q3 = C;
        ansInvestmentValue = "Exceptional capital growth";
        ansCashwithdrawalValue = "No withdrawal needed";
        ansRiskAppetiteValue = "Moderate losses";
        // Resolved directly rather than through onClick, so the lookup runs once with the full
        // default combination.
        setRiskProfileName(D, D, C);
        btn1d.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_risk_profile_button_layout));
        btn1d.setTextColor(getResources().getColor(R.color.white));
        btn2d.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_risk_profile_button_layout));
        btn2d.setTextColor(getResources().getColor(R.color.white));
        btn3c.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_risk_profile_button_layout));
        btn3c.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Sends the email, profile name and three option texts to the summary endpoint. The texts are
     * those last set by onClick or onAssignDefaultClicked, and stay empty if neither ran.
     */
    private void saveRiskProfileMail(String result) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("email", User.load(this).getEmail());
            jsonObject.addProperty("riskProfile", result);
            jsonObject.addProperty("investmentValue", ansInvestmentValue);
            jsonObject.addProperty("cashwithdrawalValue", ansCashwithdrawalValue);
            jsonObject.addProperty("riskAppetiteValue", ansRiskAppetiteValue);
            saveRiskProfileEmail = JavaApiManager.getMSINDIABaseURL().saveRiskProfileEmail("YOUR_APP_ID_PLACEHOLDER", jsonObject);
            // Fire-and-forget request: response and error are ignored, so a failed email never
            // affects the saved profile.
            SwtApiUtil.apiRequest(saveRiskProfileEmail, (response, error) -> {

            });
        } catch (Exception e) {
            // Any exception while building or sending is only printed, so it cannot interrupt the
            // save flow that called this.
            e.printStackTrace();
        }
    }
}
