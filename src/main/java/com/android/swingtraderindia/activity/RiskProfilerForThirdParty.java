/*
 * Collects a user's answers to three multiple-choice risk questions, plus a state and an optional
 * GSTIN, and saves them through two chained background tasks before opening MainActivity. The
 * answers live in Q1 to Q3 as the letters A to D. Each tap in onClick updates one letter, restyles
 * that question's group and looks up the profile whose three letters match, using the list from
 * Utils.getRiskProfileAnswers. onCreate starts a matrix task whose success reruns that lookup. The
 * pay button runs checks in a fixed order (online, state, GSTIN), then UpsertUserInfoTask, then
 * SaveRiskProfileTask, with one progress dialog spanning both tasks.
 */
package com.android.swingtraderindia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.asyncTask.GetRiskFactorMatrixTask;
import com.android.swingtraderindia.asyncTask.SaveRiskProfileTask;
import com.android.swingtraderindia.asyncTask.UpsertUserInfoTask;
import com.android.swingtraderindia.model.RiskProfileAnswer;
import com.android.swingtraderindia.utils.FontUtils;
import com.android.swingtraderindia.utils.Utils;
import com.android.swingtraderindia.view.HintSpinnerAdapter;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RiskProfilerForThirdParty extends AppCompatActivity {
    /**
     * The four letters are the answer codes for every question: the first to fourth option in each
     * group map to A to D, and these same strings are compared with the letters stored in each
     * RiskProfileAnswer.
     */
    private static final String A = "A";
    private static final String B = "B";
    private static final String C = "C";
    private static final String D = "D";
    public static final String RISK_PROFILE_EXTRA = "risk_profile_answer";

    private Context mContext;
    /**
     * The profile whose three answers last matched in setRiskProfileName; it is null until a
     * match, and a later combination with no match leaves it unchanged.
     */
    private RiskProfileAnswer mAnswer;

    private TextView mRiskProfileNameTxt;

    /**
     * Each list holds one question's four option views in order A to D, filled in onCreate; the
     * reset methods loop over them, so they must be filled before any click or reset runs.
     */
    private List<TextView> mInvestTexts;
    private List<TextView> mRiskAppetiteTexts;
    private List<TextView> mCashWithdrawTexts;
    private Spinner mStateSpinner;

    GetRiskFactorMatrixTask getRiskFactorMatrixTask;

    /**
     * The currently highlighted letter for each question, starting as D, D and C, the same
     * combination onAssignDefaultClicked applies; saveRiskProfile sends them exactly as they
     * stand.
     */
    private String Q1 = D;
    private String Q2 = D;
    private String Q3 = C;

    LinearLayout baseLayout;
    LinearLayout layoutInvestmentObjectives;

    TextView investText1;
    TextView investText2;
    TextView investText3;
    TextView investText4;

    CheckBox cbxGstOptional;

    EditText etGstin;

    TextView cashWithdrawText1;
    TextView cashWithdrawText2;
    TextView cashWithdrawText3;
    TextView cashWithdrawText4;

    TextView riskText1;
    TextView riskText2;
    TextView riskText3;
    TextView riskText4;

    /**
     * One dialog serves both network steps: proceedForPayment shows it and only a task callback
     * dismisses it, so it stays up from the upsert through the save.
     */
    ProgressDialog progressDialog;
    UpsertUserInfoTask upsertUserInfoTask;
    SaveRiskProfileTask saveRiskProfileTask;

    /**
     * The array order fixes the spinner order, since a state's array index plus one is its spinner
     * position; index below holds that array index.
     */
    String[] states = {"Andaman and Nicobar Islands", "Andhra Pradesh", "Arunachal Pradesh", "Assam", "Bihar", "Chandigarh", "Chhattisgarh", "Dadra and Nagar Haveli", "Daman and Diu", "Delhi", "Goa", "Gujarat", "Haryana", "Himachal Pradesh", "Jammu & Kashmir", "Jharkhand", "Karnataka", "Kerala", "Lakshadweep", "Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya", "Mizoram", "Nagaland", "Odisha(Orissa)", "Puducherry", "Punjab", "Rajasthan", "Sikkim", "Tamil Nadu", "Telangana", "Tripura", "Uttar Pradesh", "Uttarakhand", "West Bengal"};
    /**
     * Stays -1 until the spinner reports a row past the hint; onPayNowClicked and saveRiskProfile
     * both stop with a toast while it is -1.
     */
    int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk_profiler_for_third_party);

        mContext = this;
        progressDialog = new ProgressDialog(this);

        baseLayout = findViewById(R.id.risk_profile_baselayout);
        Button btnAssignDefaultRiskProfile = findViewById(R.id.assign_default_btn);
        Button btnPayNow = findViewById(R.id.Done);

        mRiskProfileNameTxt = findViewById(R.id.risk_profile_name_third);
        layoutInvestmentObjectives = findViewById(R.id.layout_investment_objectives);

        investText1 = findViewById(R.id.investment_tex_1);
        investText2 = findViewById(R.id.investment_tex_2);
        investText3 = findViewById(R.id.investment_tex_3);
        investText4 = findViewById(R.id.investment_tex_4);

        cbxGstOptional = findViewById(R.id.cbx_gst_optional);
        etGstin = findViewById(R.id.et_gstin);

        cashWithdrawText1 = findViewById(R.id.cash_withdraw_tex_1);
        cashWithdrawText2 = findViewById(R.id.cash_withdraw_tex_2);
        cashWithdrawText3 = findViewById(R.id.cash_withdraw_tex_3);
        cashWithdrawText4 = findViewById(R.id.cash_withdraw_tex_4);

        riskText1 = findViewById(R.id.risk_appetite_tex_1);
        riskText2 = findViewById(R.id.risk_appetite_tex_2);
        riskText3 = findViewById(R.id.risk_appetite_tex_3);
        riskText4 = findViewById(R.id.risk_appetite_tex_4);

        // Views are added in option order, so list position 0 is answer A and position 3 is answer
        // D, matching the switch cases in onClick.
        mInvestTexts = new ArrayList<>();
        mInvestTexts.add(investText1);
        mInvestTexts.add(investText2);
        mInvestTexts.add(investText3);
        mInvestTexts.add(investText4);

        mCashWithdrawTexts = new ArrayList<>();
        mCashWithdrawTexts.add(cashWithdrawText1);
        mCashWithdrawTexts.add(cashWithdrawText2);
        mCashWithdrawTexts.add(cashWithdrawText3);
        mCashWithdrawTexts.add(cashWithdrawText4);

        mRiskAppetiteTexts = new ArrayList<>();
        mRiskAppetiteTexts.add(riskText1);
        mRiskAppetiteTexts.add(riskText2);
        mRiskAppetiteTexts.add(riskText3);
        mRiskAppetiteTexts.add(riskText4);

        mStateSpinner = findViewById(R.id.state_spinner);


        // The plain adapter holds only the state names. HintSpinnerAdapter wraps it and puts a
        // hint row at position 0, so every spinner position is one higher than its array index.
        // For example, spinner position 2 is states[1], "Andhra Pradesh".
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spiner_item_state, states);
        adapter.setDropDownViewResource(R.layout.spiner_item_state);
        HintSpinnerAdapter hintSpinnerAdapter = new HintSpinnerAdapter(adapter, R.layout.spiner_item_state, this);
        mStateSpinner.setAdapter(hintSpinnerAdapter);
        mStateSpinner.setPrompt("Select state");

        mStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // position 0 is the hint row, so -1 means no state chosen
                index = position - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ImageView ivBack = findViewById(R.id.toolbar_back_btn);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The two buttons get the bold face after the regular font is applied to the base layout,
        // so bold is the last typeface this method sets on them.
        FontUtils.setRegularFont(baseLayout, mContext);
        btnAssignDefaultRiskProfile.setTypeface(FontUtils.getLatoBold(mContext));
        btnPayNow.setTypeface(FontUtils.getLatoBold(mContext));

        getRiskFactorMatrixTask = new GetRiskFactorMatrixTask(mContext, new GetRiskFactorMatrixTask.Callback() {
            @Override
            public void onSuccess() {
                // This shows the name for the current Q1/Q2/Q3, which are the defaults unless the
                // user has already tapped an option. It also sets mAnswer.
                setRiskProfileName(Q1, Q2, Q3);
            }

            // On failure no name is set here; the label changes only when a later lookup, from a
            // tap or the default button, finds a match.
            @Override
            public void onFailure() {

            }
        });
        getRiskFactorMatrixTask.execute();


        // Ticking the terms box enables the pay button and unticking disables it; its state before
        // the first change comes from the layout.
        CheckBox cbxTermsAndCondition = findViewById(R.id.terms_and_condition_checkbox);
        cbxTermsAndCondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnPayNow.setEnabled(isChecked);
            }
        });
    }


    /**
     * Simulates a tap on the option for the given letter, so the view's click handling runs as it
     * would for a user tap. A letter outside A to D matches no case and does nothing, and a null
     * letter throws NullPointerException because a switch on a String dereferences it.
     */
    private void performQ1Click(String q1Answer) {
        switch (q1Answer) {
            case A:
                investText1.performClick();
                break;

            case B:
                investText2.performClick();
                break;

            case C:
                investText3.performClick();
                break;

            case D:
                investText4.performClick();
                break;
        }
    }

    /**
     * Same as performQ1Click for the cash-withdraw group: unknown letters do nothing, and null
     * throws.
     */
    private void performQ2Click(String q2Answer) {
        switch (q2Answer) {
            case A:
                cashWithdrawText1.performClick();
                break;

            case B:
                cashWithdrawText2.performClick();
                break;

            case C:
                cashWithdrawText3.performClick();
                break;

            case D:
                cashWithdrawText4.performClick();
                break;
        }
    }

    /**
     * Same as performQ1Click for the risk-appetite group.
     */
    private void performQ3Click(String q3Answer) {
        switch (q3Answer) {
            case A:
                riskText1.performClick();
                break;

            case B:
                riskText2.performClick();
                break;

            case C:
                riskText3.performClick();
                break;

            case D:
                riskText4.performClick();
                break;
        }
    }

    /**
     * Returns every risk-appetite option to the unselected drawable and text colour; callers then
     * restyle one option as selected, so only that one looks chosen.
     */
    private void setDefaultRiskViews() {
        for (TextView textView : mRiskAppetiteTexts) {
            textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_shape));
            textView.setTextColor(Color.parseColor("#454951"));
        }
    }

    /**
     * Unselected style for all four cash-withdraw options, applied before one is highlighted.
     */
    private void setDefaultCashWithdrawViews() {
        for (TextView textView : mCashWithdrawTexts) {
            textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_shape));
            textView.setTextColor(Color.parseColor("#454951"));
        }
    }

    /**
     * Unselected style for all four investment options, applied before one is highlighted.
     */
    private void setDefaultInvestViews() {
        for (TextView textView : mInvestTexts) {
            textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_shape));
            textView.setTextColor(Color.parseColor("#454951"));
        }
    }

    /**
     * Scans the full answer list and keeps the entry whose three letters equal the arguments. For
     * example, D, D and C picks the entry stored with q1 D, q2 D and q3 C, shows its name and
     * stores it in mAnswer. A null list or no match changes nothing, so the label and mAnswer keep
     * their previous values.
     */
    public void setRiskProfileName(String Q1ans, String Q2ans, String Q3ans) {
        List<RiskProfileAnswer> answerList = Utils.getRiskProfileAnswers(mContext);
        if (answerList != null) {
            for (RiskProfileAnswer answer : answerList) {
                // All three letters must be equal. The loop has no break, so if two entries share
                // a combination, the later one sets both the label and mAnswer.
                if (answer.getQ1Answer().equals(Q1ans) && answer.getQ2Answer().equals(Q2ans) && answer.getQ3Answer().equals(Q3ans)) {
                    setProfileText(answer.getName());
                    mAnswer = answer;
                }
            }
        }


    }

    /**
     * The profile name fills the format argument of the your_risk_profile_is string resource.
     */
    private void setProfileText(String name) {
        String profileName = getResources().getString(R.string.your_risk_profile_is, name);
        mRiskProfileNameTxt.setText(profileName);
    }

    /**
     * This resets all three groups and then highlights the default options directly, without going
     * through onClick. Q1, Q2 and Q3 take the default letters too, so they stay in step with the
     * highlighted options.
     */
    public void onAssignDefaultClicked(View view) {
        setDefaultInvestViews();
        setDefaultCashWithdrawViews();
        setDefaultRiskViews();
        Q1 = D;
        Q2 = D;
        Q3 = C;

        // If the list has no D, D, C entry, the label and mAnswer keep whatever they held before
        // the reset.
        setRiskProfileName(D, D, C);

        // These are the fourth investment, fourth cash-withdraw and third risk-appetite options,
        // the same views held in investText4, cashWithdrawText4 and riskText3, matching the
        // letters D, D and C set above.
        TextView tvInvestment = findViewById(R.id.investment_tex_4);
        TextView tvCashWithdraw = findViewById(R.id.cash_withdraw_tex_4);
        TextView tvRiskAppetite = findViewById(R.id.risk_appetite_tex_3);

        tvInvestment.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_selected_shape));
        tvInvestment.setTextColor(Color.parseColor("#1371b9"));

        tvCashWithdraw.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_selected_shape));
        tvCashWithdraw.setTextColor(Color.parseColor("#1371b9"));

        tvRiskAppetite.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_selected_shape));
        tvRiskAppetite.setTextColor(Color.parseColor("#1371b9"));
    }

    /**
     * Runs the checks in order and stops at the first that fails: offline shows the snackbar, no
     * state shows a toast, and a required but empty GSTIN marks the field. Only when all pass does
     * proceedForPayment run. For example, being online with a state chosen and the opt-out box
     * ticked goes straight to payment, even with an empty GSTIN field.
     */
    public void onPayNowClicked(View view) {
        if (Utils.isOnline(mContext)) {
            if (index == -1) {
                Toast.makeText(mContext, "Please select state", Toast.LENGTH_SHORT).show();
            } else {
                // A GSTIN is required only while the opt-out checkbox is unticked; the error is
                // attached to the field, and no request is sent.
                if (!cbxGstOptional.isChecked() && etGstin.getText().toString().isEmpty()) {
                    etGstin.setError("GSTIN should not be blank if you required");
                } else {
                    proceedForPayment();
                }
            }
        } else {
            showNoInternetSnackBar();
        }
    }

    /**
     * Each case sets one letter, resets that question's group and highlights the tapped view.
     * After the switch, the lookup reruns with all three current letters. For example, tapping the
     * second cash-withdraw option from the defaults gives D, B and C. An id outside these twelve
     * skips the switch but still reruns the lookup with unchanged letters.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.investment_tex_1:
                Q1 = A;
                setRiskProfileName(Q1, Q2, Q3);
                setDefaultInvestViews();
                investText1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_selected_shape));
                investText1.setTextColor(Color.parseColor("#1371b9"));
                break;

            case R.id.investment_tex_2:
                Q1 = B;
                setDefaultInvestViews();
                investText2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_selected_shape));
                investText2.setTextColor(Color.parseColor("#1371b9"));
                break;

            case R.id.investment_tex_3:
                Q1 = C;
                setDefaultInvestViews();
                investText3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_selected_shape));
                investText3.setTextColor(Color.parseColor("#1371b9"));
                break;

            case R.id.investment_tex_4:
                Q1 = D;
                setDefaultInvestViews();
                investText4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_selected_shape));
                investText4.setTextColor(Color.parseColor("#1371b9"));
                break;

            case R.id.cash_withdraw_tex_1:
                Q2 = A;
                setDefaultCashWithdrawViews();
                cashWithdrawText1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_selected_shape));
                cashWithdrawText1.setTextColor(Color.parseColor("#1371b9"));
                break;

            case R.id.cash_withdraw_tex_2:
                Q2 = B;
                setDefaultCashWithdrawViews();
                cashWithdrawText2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_selected_shape));
                cashWithdrawText2.setTextColor(Color.parseColor("#1371b9"));
                break;

            case R.id.cash_withdraw_tex_3:
                Q2 = C;
                setDefaultCashWithdrawViews();
                cashWithdrawText3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_selected_shape));
                cashWithdrawText3.setTextColor(Color.parseColor("#1371b9"));
                break;

            case R.id.cash_withdraw_tex_4:
                Q2 = D;
                setDefaultCashWithdrawViews();
                cashWithdrawText4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_selected_shape));
                cashWithdrawText4.setTextColor(Color.parseColor("#1371b9"));
                break;

            case R.id.risk_appetite_tex_1:
                Q3 = A;
                setDefaultRiskViews();
                riskText1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_selected_shape));
                riskText1.setTextColor(Color.parseColor("#1371b9"));
                break;

            case R.id.risk_appetite_tex_2:
                Q3 = B;
                setDefaultRiskViews();
                riskText2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_selected_shape));
                riskText2.setTextColor(Color.parseColor("#1371b9"));
                break;

            case R.id.risk_appetite_tex_3:
                Q3 = C;
                setDefaultRiskViews();
                riskText3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_selected_shape));
                riskText3.setTextColor(Color.parseColor("#1371b9"));
                break;

            case R.id.risk_appetite_tex_4:
                Q3 = D;
                setDefaultRiskViews();
                riskText4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_selected_shape));
                riskText4.setTextColor(Color.parseColor("#1371b9"));
                break;
        }
        setRiskProfileName(Q1, Q2, Q3);
    }

    /**
     * Builds the user-info map with fixed values for pan, age, income and country, shows the
     * blocking dialog, and starts the upsert. Its success starts saveRiskProfile, and its failure
     * dismisses the dialog with a toast, so the profile save never starts without the user info
     * saved first.
     */
    private void proceedForPayment() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", mStateSpinner.getSelectedItem().toString());
        map.put("pan", "");
        map.put("isAgeGt65", false);
        map.put("annualIncome", 0);
        map.put("country", "India");
        // An empty string is sent when the opt-out box is ticked; otherwise the field text is
        // trimmed, so "  abc  " is sent as "abc".
        map.put("gstin", cbxGstOptional.isChecked() ? "" : etGstin.getText().toString().trim());
        progressDialog.setMessage("Saving risk profile data...");
        // The dialog cannot be cancelled, so the user cannot leave it while the tasks run; only
        // the callbacks below close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        upsertUserInfoTask = new UpsertUserInfoTask(mContext, map, new UpsertUserInfoTask.Callback() {
            @Override
            public void onSuccess() {
                // Chaining here keeps the two requests in sequence: the profile save starts only
                // after the user info is saved.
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
     * Sends the profile with every value as a string: userId, pan, ageGt65 and annualIncome go as
     * empty strings, and the address is the selected spinner item followed by ",India".
     */
    private void saveRiskProfile() {
        HashMap<String, String> request = new HashMap<>();
        if (index == -1) {
            Toast.makeText(mContext, "Please select state", Toast.LENGTH_SHORT).show();
        } else {
            String state = mStateSpinner.getSelectedItem().toString();
            request.put("userId", "");
            // The selected item's text is joined with ",India" with no space, so an item whose
            // text is Goa becomes "Goa,India".
            request.put("address", state + ",India");
            request.put("pan", "");
            request.put("ageGt65", "");
            request.put("annualIncome", "");
            // The answers are the highlighted Q1, Q2 and Q3, which need no matched profile in
            // mAnswer (there is none while the matrix has not loaded).
            request.put("q1Ans", Q1);
            request.put("q2Ans", Q2);
            request.put("q3Ans", Q3);

            saveRiskProfileTask = new SaveRiskProfileTask(mContext, request, new SaveRiskProfileTask.Callback() {
                @Override
                public void onSuccess() {
                    // On success the dialog closes and MainActivity opens. finish is not called,
                    // so this activity stays beneath it on the back stack.
                    progressDialog.dismiss();
                    Intent intent = new Intent(RiskProfilerForThirdParty.this, MainActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onFailure() {
                    // Both failure paths show the same generic toast, so a failure message does
                    // not say which of the two requests failed.
                    progressDialog.dismiss();
                    Toast.makeText(mContext, "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            });
            saveRiskProfileTask.execute();
        }
    }

    /**
     * The snackbar is anchored to the base layout and stays up for the long duration. Its action
     * opens the system settings screen so the user can connect.
     */
    private void showNoInternetSnackBar() {
        Snackbar.make(baseLayout, R.string.not_connected_to_internet, Snackbar.LENGTH_LONG)
                .setAction(R.string.connect_to_internet, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        // The new-task flag starts the settings screen as its own task instead of
                        // inside this activity's task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The matrix task is cancelled when the activity is destroyed, so its callback does not
        // update the views after that; a pause lets it finish. The upsert and save tasks are not
        // cancelled here.
        if (getRiskFactorMatrixTask != null) {
            getRiskFactorMatrixTask.cancel(true);
        }
    }
}
