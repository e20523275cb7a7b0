/*
 * Shows a three-question risk questionnaire and returns the chosen RiskProfileAnswer to the
 * caller. Each question has four option views that stand for the answers A to D. onCreate replays
 * the answers from the launching intent as clicks on those views, then starts
 * GetRiskFactorMatrixTask, whose success callback looks the profile up again. Q1, Q2 and Q3 hold
 * the current letters. setRiskProfileName finds the stored profile that matches them and makes it
 * mAnswer, and onPayNowClicked returns mAnswer with result code 100 and closes the screen.
 */
package com.android.swingtraderindia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.asyncTask.GetRiskFactorMatrixTask;
import com.android.swingtraderindia.model.RiskProfileAnswer;
import com.android.swingtraderindia.utils.FontUtils;
import com.android.swingtraderindia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick handles all twelve option views, provided
 * this activity is their click listener.
 */
public class RiskProfileActivity extends AppCompatActivity implements View.OnClickListener{

    private Context mContext;
    private TextView mRiskProfileNameTxt;
    /**
     * Intent extra key used twice: onCreate reads the starting answer under it, and
     * onPayNowClicked writes the chosen answer back under it.
     */
    public static final String RISK_PROFILE_EXTRA = "risk_profile_answer";
    TextView investText1, investText2, investText3, investText4;
    /**
     * Option views for the first question, in order A to D. setDefaultInvestViews walks this list
     * to clear their highlighting.
     */
    private List<TextView> mInvestTexts;

    TextView cashWithdrawText1, cashWithdrawText2, cashWithdrawText3, cashWithdrawText4;
    /**
     * Option views for the second question, in order A to D, cleared as a group by
     * setDefaultCashWithdrawViews.
     */
    private List<TextView> mCashWithdrawTexts;

    TextView riskText1, riskText2, riskText3, riskText4;
    /**
     * Option views for the third question, in order A to D, cleared as a group by
     * setDefaultRiskViews.
     */
    private List<TextView> mRiskAppetiteTexts;
    /**
     * Profile returned to the caller. It starts as the intent's answer and is replaced each time
     * setRiskProfileName finds a match.
     */
    private RiskProfileAnswer mAnswer;

    /**
     * Answer letters. The performQ*Click switches compare incoming answers to these by string
     * equality, so stored answers must use exactly these values.
     */
    private static final String A = "A";
    private static final String B = "B";
    private static final String C = "C";
    private static final String D = "D";

    /**
     * Current letter for each question. The defaults D, D and C are the same combination that
     * onAssignDefaultClicked highlights.
     */
    private String Q1 = D;
    private String Q2 = D;
    private String Q3 = C;
    /**
     * Kept in a field so that onPause can cancel it.
     */
    GetRiskFactorMatrixTask getRiskFactorMatrixTask;
    LinearLayout layoutInvestmentObjectives;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk_profile);
        mContext = this;
        LinearLayout baseLayout = findViewById(R.id.risk_profile_baselayout);
        Button assignDefaultBtn = findViewById(R.id.assign_default_btn);
        Button payNowBtn = findViewById(R.id.pay_now_btn);
        mRiskProfileNameTxt = findViewById(R.id.risk_profile_name);
        layoutInvestmentObjectives = findViewById(R.id.layout_investment_objectives);

        investText1 = findViewById(R.id.investment_tex_1);
        investText2 = findViewById(R.id.investment_tex_2);
        investText3 = findViewById(R.id.investment_tex_3);
        investText4 = findViewById(R.id.investment_tex_4);

        cashWithdrawText1 = findViewById(R.id.cash_withdraw_tex_1);
        cashWithdrawText2 = findViewById(R.id.cash_withdraw_tex_2);
        cashWithdrawText3 = findViewById(R.id.cash_withdraw_tex_3);
        cashWithdrawText4 = findViewById(R.id.cash_withdraw_tex_4);

        riskText1 = findViewById(R.id.risk_appetite_tex_1);
        riskText2 = findViewById(R.id.risk_appetite_tex_2);
        riskText3 = findViewById(R.id.risk_appetite_tex_3);
        riskText4 = findViewById(R.id.risk_appetite_tex_4);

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

        ImageView backBtn = findViewById(R.id.toolbar_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        FontUtils.setRegularFont(baseLayout, mContext);
        assignDefaultBtn.setTypeface(FontUtils.getLatoBold(mContext));
        payNowBtn.setTypeface(FontUtils.getLatoBold(mContext));

        // Precondition: the caller must put a RiskProfileAnswer under RISK_PROFILE_EXTRA. Without
        // it, mAnswer is null and getName throws a NullPointerException on the next line.
        mAnswer = (RiskProfileAnswer)getIntent().getSerializableExtra(RISK_PROFILE_EXTRA);
        setProfileText(mAnswer.getName());
        String q1 = mAnswer.getQ1Answer();
        String q2 = mAnswer.getQ2Answer();
        String q3 = mAnswer.getQ3Answer();

        // A switch on a null String throws, so each answer must be non-null. A value outside A to
        // D matches no case, which leaves that question unselected and its Q field at its default.
        performQ1Click(q1);
        performQ2Click(q2);
        performQ3Click(q3);

        // The label first shows the intent's profile name. When the task succeeds, the callback
        // re-resolves the name from the current Q1 to Q3. On failure the screen stays as it is.
        getRiskFactorMatrixTask = new GetRiskFactorMatrixTask(mContext, new GetRiskFactorMatrixTask.Callback() {
            @Override
            public void onSuccess() {
                // Resolve the profile name again once the risk matrix has been loaded
                setRiskProfileName(Q1, Q2, Q3);
            }

            @Override
            public void onFailure() {
            }
        });
        getRiskFactorMatrixTask.execute();
        // Pay now follows the terms checkbox: checking it enables the button and unchecking
        // disables it. Before the first change, the button has whatever state the layout gives it.
        CheckBox tncCheckbox = findViewById(R.id.terms_and_condition_checkbox);
        tncCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                payNowBtn.setEnabled(isChecked);
            }
        });
    }

    /**
     * Selects a first-question option by simulating a click, so the view's click listener updates
     * the state and highlighting. For example, "C" clicks investText3.
     */
    private void performQ1Click(String q1) {
        switch (q1){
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
     * Same mapping for the second question. For example, "A" clicks cashWithdrawText1.
     */
    private void performQ2Click(String q2) {
        switch (q2){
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
     * Same mapping for the third question. For example, "D" clicks riskText4.
     */
    private void performQ3Click(String q3) {
        switch (q3){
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
     * Resets every risk appetite option to the unselected shape and text colour, so that the
     * caller can then highlight exactly one.
     */
    private void setDefaultRiskViews(){
        for(TextView riskText : mRiskAppetiteTexts){
            riskText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_shape));
            riskText.setTextColor(Color.parseColor("#454951"));
        }
    }

    /**
     * Same reset for the cash withdrawal options, done before one of them is highlighted.
     */
    private void setDefaultCashWithdrawViews(){
        for(TextView cashWithdrawText : mCashWithdrawTexts){
            cashWithdrawText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_shape));
            cashWithdrawText.setTextColor(Color.parseColor("#454951"));
        }
    }

    /**
     * Same reset for the investment objective options, done before one of them is highlighted.
     */
    private void setDefaultInvestViews(){
        for(TextView investText : mInvestTexts){
            investText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.risk_profile_item_shape));
            investText.setTextColor(Color.parseColor("#454951"));
        }
    }

    /**
     * Scans the stored profiles from Utils.getRiskProfileAnswers for an entry whose three answers
     * equal the arguments, compared with equals. Each match updates both the label and mAnswer, so
     * when duplicates exist the last match in the list wins. A null list or no match changes
     * nothing, and the previous label and mAnswer stay. For example, the arguments D, D, C select
     * the entry whose answers are D, D and C.
     */
    public void setRiskProfileName(String Q1ans, String Q2ans, String Q3ans) {
        List<RiskProfileAnswer> riskProfileAnswerList = Utils.getRiskProfileAnswers(mContext);

        if (riskProfileAnswerList!=null){
            for (RiskProfileAnswer riskProfileAnswer : riskProfileAnswerList){
                if (riskProfileAnswer.getQ1Answer().equals(Q1ans) && riskProfileAnswer.getQ2Answer().equals(Q2ans)
                        && riskProfileAnswer.getQ3Answer().equals(Q3ans)){
                    setProfileText(riskProfileAnswer.getName());
                    mAnswer = riskProfileAnswer;
                }
            }
        }
    }


    private void setProfileText(String riskProfileResult) {
        // Puts the name into the your_risk_profile_is string resource as its format argument.
        String text = getResources().getString(R.string.your_risk_profile_is, riskProfileResult);
        mRiskProfileNameTxt.setText(text);
    }

    /**
     * Clears all three groups, looks up the D, D, C profile and highlights options 4, 4 and 3,
     * which are the views for D, D and C. It then returns at once through onPayNowClicked. The Q
     * fields are not changed here. If no stored profile matches, the previous mAnswer is what gets
     * returned.
     */
    public void onAssignDefaultClicked(View view) {
        setDefaultInvestViews();
        setDefaultCashWithdrawViews();
        setDefaultRiskViews();

        setRiskProfileName(D,D,C);

        TextView investText = findViewById(R.id.investment_tex_4);
        TextView cashWithdrawText = findViewById(R.id.cash_withdraw_tex_4);
        TextView riskText = findViewById(R.id.risk_appetite_tex_3);

        investText.setBackground(ContextCompat.getDrawable(mContext,
                R.drawable.risk_profile_item_selected_shape));
        investText.setTextColor(Color.parseColor("#1371b9"));

        cashWithdrawText.setBackground(ContextCompat.getDrawable(mContext,
                R.drawable.risk_profile_item_selected_shape));
        cashWithdrawText.setTextColor(Color.parseColor("#1371b9"));

        riskText.setBackground(ContextCompat.getDrawable(mContext,
                R.drawable.risk_profile_item_selected_shape));
        riskText.setTextColor(Color.parseColor("#1371b9"));

        // onPayNowClicked does not use its view argument, so passing null is fine.
        onPayNowClicked(null);
    }

    /**
     * Returns mAnswer under RISK_PROFILE_EXTRA and finishes. The caller receives result code 100,
     * not RESULT_OK.
     */
    public void onPayNowClicked(View view) {
        Intent intent = new Intent();
        intent.putExtra(RISK_PROFILE_EXTRA, mAnswer);
        setResult(100, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.investment_tex_1:
                Q1 = A;
                setRiskProfileName(A,Q2,Q3);
                setDefaultInvestViews();
                investText1.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.risk_profile_item_selected_shape));
                investText1.setTextColor(Color.parseColor("#1371b9"));
                break;
            case R.id.investment_tex_2:
                Q1 = B;
                setDefaultInvestViews();
                investText2.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.risk_profile_item_selected_shape));
                investText2.setTextColor(Color.parseColor("#1371b9"));
                break;
            case R.id.investment_tex_3:
                Q1 = C;
                setDefaultInvestViews();
                investText3.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.risk_profile_item_selected_shape));
                investText3.setTextColor(Color.parseColor("#1371b9"));
                break;
            case R.id.investment_tex_4:
                Q1 = D;
                setDefaultInvestViews();
                investText4.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.risk_profile_item_selected_shape));
                investText4.setTextColor(Color.parseColor("#1371b9"));
                break;
            case R.id.cash_withdraw_tex_1:
                Q2 = A;
                setDefaultCashWithdrawViews();
                cashWithdrawText1.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.risk_profile_item_selected_shape));
                cashWithdrawText1.setTextColor(Color.parseColor("#1371b9"));
                break;
            case R.id.cash_withdraw_tex_2:
                Q2 = B;
                setDefaultCashWithdrawViews();
                cashWithdrawText2.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.risk_profile_item_selected_shape));
                cashWithdrawText2.setTextColor(Color.parseColor("#1371b9"));
                break;
            case R.id.cash_withdraw_tex_3:
                Q2 = C;
                setDefaultCashWithdrawViews();
                cashWithdrawText3.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.risk_profile_item_selected_shape));
                cashWithdrawText3.setTextColor(Color.parseColor("#1371b9"));
                break;
            case R.id.cash_withdraw_tex_4:
                Q2 = D;
                setDefaultCashWithdrawViews();
                cashWithdrawText4.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.risk_profile_item_selected_shape));
                cashWithdrawText4.setTextColor(Color.parseColor("#1371b9"));
                break;
            case R.id.risk_appetite_tex_1:
                Q3 = A;
                setDefaultRiskViews();
                riskText1.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.risk_profile_item_selected_shape));
                riskText1.setTextColor(Color.parseColor("#1371b9"));
                break;
            case R.id.risk_appetite_tex_2:
                Q3 = B;
                setDefaultRiskViews();
                riskText2.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.risk_profile_item_selected_shape));
                riskText2.setTextColor(Color.parseColor("#1371b9"));
                break;
            case R.id.risk_appetite_tex_3:
                Q3 = C;
                setDefaultRiskViews();
                riskText3.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.risk_profile_item_selected_shape));
                riskText3.setTextColor(Color.parseColor("#1371b9"));
                break;
            case R.id.risk_appetite_tex_4:
                Q3 = D;
                setDefaultRiskViews();
                riskText4.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.risk_profile_item_selected_shape));
                riskText4.setTextColor(Color.parseColor("#1371b9"));
                break;
        }
        // Runs after every click, so the label and mAnswer follow the latest Q1 to Q3 whenever a
        // stored profile matches them.
        setRiskProfileName(Q1,Q2,Q3);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Requests cancellation of the matrix task when the screen pauses. The task is started
        // only in onCreate, so it does not restart on resume and its success callback may never
        // run.
        if (getRiskFactorMatrixTask!=null)
            getRiskFactorMatrixTask.cancel(true);
    }
}
