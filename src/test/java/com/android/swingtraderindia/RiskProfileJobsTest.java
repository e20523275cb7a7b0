/*
 * Tests the risk-profile screens: the third-party profiler, the questionnaire with its
 * confirmation dialogs, and the profile screen that hands its answer back to the payment flow,
 * plus the RPDataModel tables. Each test signs in a fresh member through signInFreshMember and
 * answers questions by clicking option views. It then checks the displayed profile name and, where
 * the screen saves, what the server stored, read with serverGet under the member's bearer token.
 * Two tests hold back or drop AsyncTask work through ShadowPausedAsyncTask.overrideExecutor so the
 * answer matrix arrives late or never.
 */
package com.android.swingtraderindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.swingtraderindia.activity.MainActivity;
import com.android.swingtraderindia.activity.NewRiskProfileActivity;
import com.android.swingtraderindia.activity.RiskProfileActivity;
import com.android.swingtraderindia.activity.RiskProfilerForThirdParty;
import com.android.swingtraderindia.model.RPDataModel;
import com.android.swingtraderindia.model.RiskProfile;
import com.android.swingtraderindia.model.RiskProfileAnswer;
import com.android.swingtraderindia.model.User;
import com.android.swingtraderindia.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ch.bullfin.httpmanager.HTTPManager;

/** J14: the risk-profile questionnaires. */
public class RiskProfileJobsTest extends AppTest {

    /** Registers a fresh member on the server and signs in through the app's LoginTask. */
    static String signInFreshMember(android.content.Context context) {
        // nanoTime keeps the e-mail distinct; the mobile is 7000000000 plus nanoTime modulo
        // 1000000000, which for non-negative n falls between 7000000000 and 7999999999, e.g. n =
        // 12345678901234 gives 7678901234.
        long n = System.nanoTime();
        String email = "risk" + n + "@example.com";
        String mobile = String.valueOf(7000000000L + n % 1000000000L);
        // The JSON is concatenated by hand; the generated e-mail and number contain no quotes or
        // backslashes that would need escaping.
        assertTrue(new HTTPManager("https://trading-portal.example/api/Account/Register")
                .post("{\"email\":\"" + email + "\",\"password\":\"secret123\",\"confirmPassword\":\"secret123\","
                        + "\"fullName\":\"Risk Tester\",\"mobileNumber\":\"" + mobile + "\"}").isSuccess());
        signIn(email, "secret123");
        // Returns the e-mail so callers can look for mail sent to it.
        return email;
    }

    static String serverGet(android.content.Context context, String path) {
        // Reads a path from the API host with the stored user token as a bearer header and returns
        // the raw body.
        return new HTTPManager("https://api.alpha.example" + path)
                .addRequestProperty("Authorization", "Bearer " + Utils.getUserToken(context))
                .get().getResponseBody();
    }

    @Test
    public void thirdPartyProfilerSavesProfileStateAndGstinThenOpensMainScreen() {
        signInFreshMember(app);
        // paused (settings opened) before the matrix request runs: the name still comes
        List<Runnable> matrixRequest = new ArrayList<>();
        // Runnables the AsyncTasks submit are collected instead of run, so the matrix request
        // waits until after the pause and resume.
        ShadowPausedAsyncTask.overrideExecutor(matrixRequest::add);
        RiskProfilerForThirdParty activity = org.robolectric.Robolectric.buildActivity(RiskProfilerForThirdParty.class)
                .setup().pause().resume().get();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Releases the held requests to the thread pool; the profile name must still fill in even
        // though the screen was paused before they ran.
        matrixRequest.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        TextView name = activity.findViewById(R.id.risk_profile_name_third);
        waitFor(() -> name.getText().toString().contains("Aggressive"));
        // These three answers give Moderately Conservative, the profile the server must hold at
        // the end.
        activity.findViewById(R.id.investment_tex_2).performClick();
        activity.findViewById(R.id.cash_withdraw_tex_3).performClick();
        activity.findViewById(R.id.risk_appetite_tex_2).performClick();
        assertTrue(name.getText().toString(), name.getText().toString().contains("Moderately Conservative"));
        // the default, then one other answer: the profile follows the highlighted D, D and B
        activity.findViewById(R.id.assign_default_btn).performClick();
        // Assign default followed by one changed answer shows Moderately Aggressive; clicking the
        // first two answers again restores the earlier three.
        activity.findViewById(R.id.risk_appetite_tex_2).performClick();
        assertEquals("Your risk profile is Moderately Aggressive", name.getText().toString());
        activity.findViewById(R.id.investment_tex_2).performClick();
        activity.findViewById(R.id.cash_withdraw_tex_3).performClick();
        ((Spinner) activity.findViewById(R.id.state_spinner)).setSelection(11); // Goa
        ((TextView) activity.findViewById(R.id.et_gstin)).setText("30ABCDE1234F1Z5");
        ((CheckBox) activity.findViewById(R.id.terms_and_condition_checkbox)).setChecked(true);
        // Done saves with state index 11, which RPDataModel lists as Goa, together with the typed
        // GSTIN, then opens the main screen; the server's risk info and risk factor must reflect
        // both.
        activity.findViewById(R.id.Done).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        String info = serverGet(app, "/api/Subscription/getRiskInfo");
        assertTrue(info, info.contains("Goa") && info.contains("30ABCDE1234F1Z5"));
        assertTrue(serverGet(app, "/api/Subscription/getUserRiskFactor").contains("Moderately Conservative"));
    }

    @Test
    public void thirdPartyProfilerWithoutTheMatrixSavesTheHighlightedAnswers() {
        signInFreshMember(app);
        // Every AsyncTask submitted while the screen starts is dropped, so the answer matrix is
        // never loaded.
        ShadowPausedAsyncTask.overrideExecutor(request -> { }); // the matrix never answers (a slow network)
        RiskProfilerForThirdParty activity = start(RiskProfilerForThirdParty.class, new Intent());
        ShadowPausedAsyncTask.overrideExecutor(null);
        activity.findViewById(R.id.cash_withdraw_tex_3).performClick(); // D, C, C
        ((Spinner) activity.findViewById(R.id.state_spinner)).setSelection(11);
        waitFor(() -> true);
        ((CheckBox) activity.findViewById(R.id.cbx_gst_optional)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.terms_and_condition_checkbox)).setChecked(true);
        // Done still saves, with the GST box ticked instead of a GSTIN, and the server must hold
        // Moderately Aggressive for the highlighted answers.
        activity.findViewById(R.id.Done).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(serverGet(app, "/api/Subscription/getUserRiskFactor").contains("\"Moderately Aggressive\""));
    }

    @Test
    public void questionnaireSavesProfileAfterConfirmationMailsItAndReturnsTheName() throws Exception {
        String email = signInFreshMember(app);
        org.robolectric.android.controller.ActivityController<NewRiskProfileActivity> controller =
                org.robolectric.Robolectric.buildActivity(NewRiskProfileActivity.class).setup();
        NewRiskProfileActivity activity = controller.get();
        TextView status = activity.findViewById(R.id.tvRpStatusTop);
        // Waits for the initial profile name and for the answer matrix to be stored.
        waitFor(() -> status.getText().toString().contains("Aggressive") && Utils.getRiskProfileAnswers(app) != null);
        // a save the server refuses (lapsed session) leaves the profile not done
        SharedPreferences auth = app.getSharedPreferences("USER_AUTHORIZATION", Context.MODE_PRIVATE);
        // The valid token is kept so it can be restored after the refused save.
        String token = auth.getString("user_token", null);
        storeRefusedSession();
        activity.findViewById(R.id.cbTermsAndCondition).performClick();
        activity.findViewById(R.id.btnDone).performClick(); // Aggressive: saved without confirming
        // The refused save shows an alert, and the stored user still has the risk profile marked
        // as not done (0).
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(0, User.load(app).getIsRiskProfileDone());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // commit writes the token back synchronously, before the next request reads it.
        auth.edit().putString("user_token", token).commit();
        activity.findViewById(R.id.btnQ1C).performClick();
        activity.findViewById(R.id.btnQ2B).performClick();
        activity.findViewById(R.id.btnQ3B).performClick();
        // C, B and B give a name containing Moderate.
        assertTrue(status.getText().toString(), status.getText().toString().contains("Moderate"));
        // the default, then one other answer: the profile follows the highlighted D, D and B
        activity.onAssignDefaultClicked(null);
        activity.findViewById(R.id.btnQ3B).performClick();
        assertEquals("Your risk profile is Moderately Aggressive", status.getText().toString());
        // Clicking Q1 C and Q2 B again returns to C, B, B, the Moderate profile that is then
        // saved.
        activity.findViewById(R.id.btnQ1C).performClick();
        activity.findViewById(R.id.btnQ2B).performClick();
        activity.findViewById(R.id.btnDone).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // box not ticked: stays open
        assertTrue(confirm.isShowing());
        // findCheckBox searches the dialog's view tree for its box; ticking it lets the positive
        // button proceed.
        findCheckBox(confirm.getWindow().getDecorView()).setChecked(true);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for a different AlertDialog, the one shown after the save.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // The mail to the member names the new profile; a missing outbox file means no mail has
        // been written yet.
        waitFor(() -> {
            try {
                return outbox().contains("\"to\":\"" + email + "\",\"subject\":\"Your risk profile\",\"text\":\"Your risk profile is Moderate.");
            } catch (java.nio.file.NoSuchFileException e) {
                return false; // no mail written yet
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        // Finishing returns result code 123 with the profile name in the MyData extra; the server
        // and the stored user both record it, with the done flag now 1.
        assertEquals(123, shadowOf(activity).getResultCode());
        assertEquals("Moderate", shadowOf(activity).getResultIntent().getStringExtra("MyData"));
        assertTrue(serverGet(app, "/api/Subscription/getUserRiskFactor").contains("\"Moderate\""));
        assertEquals(1, User.load(app).getIsRiskProfileDone());
    }

    @Test
    public void profileScreenReturnsTheMatchedAnswerToThePaymentScreen() {
        signInFreshMember(app);
        // Starts from an Aggressive answer of D, D and C passed in as an extra.
        RiskProfileAnswer given = riskProfileAnswer("Aggressive", "D", "D", "C");
        RiskProfileActivity activity = start(RiskProfileActivity.class,
                new Intent().putExtra(RiskProfileActivity.RISK_PROFILE_EXTRA, given));
        TextView name = activity.findViewById(R.id.risk_profile_name);
        waitFor(() -> Utils.getRiskProfileAnswers(app) != null);
        // Clicking the third option of each question yields C, C and C, shown as Moderately
        // Aggressive.
        activity.findViewById(R.id.investment_tex_3).performClick();
        activity.findViewById(R.id.cash_withdraw_tex_3).performClick();
        activity.findViewById(R.id.risk_appetite_tex_3).performClick();
        assertTrue(name.getText().toString(), name.getText().toString().contains("Moderately Aggressive"));
        // The pay button stays disabled until the terms box is ticked.
        assertTrue(!activity.findViewById(R.id.pay_now_btn).isEnabled());
        ((CheckBox) activity.findViewById(R.id.terms_and_condition_checkbox)).setChecked(true);
        activity.findViewById(R.id.pay_now_btn).performClick();
        assertTrue(activity.isFinishing());
        // Pay now finishes with result code 100 and puts the matched answer, both name and
        // letters, in the same extra.
        assertEquals(100, shadowOf(activity).getResultCode());
        RiskProfileAnswer result = (RiskProfileAnswer) shadowOf(activity).getResultIntent()
                .getSerializableExtra(RiskProfileActivity.RISK_PROFILE_EXTRA);
        assertEquals("Moderately Aggressive", result.getName());
        assertEquals("CCC", result.getQ1Answer() + result.getQ2Answer() + result.getQ3Answer());
    }

    @Test
    public void assignDefaultAndRPDataModelLookups() {
        signInFreshMember(app);
        RiskProfileAnswer given = riskProfileAnswer("Conservative", "A", "A", "A");
        RiskProfileActivity activity = start(RiskProfileActivity.class,
                new Intent().putExtra(RiskProfileActivity.RISK_PROFILE_EXTRA, given));
        waitFor(() -> Utils.getRiskProfileAnswers(app) != null);
        // "assign default" returns the D, D, C profile at once
        activity.onAssignDefaultClicked(null);
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("Aggressive", ((RiskProfileAnswer) shadowOf(activity).getResultIntent()
                .getSerializableExtra(RiskProfileActivity.RISK_PROFILE_EXTRA)).getName());

        // every answer triple once in RPDataModel, its row id and profile rank agreeing with the
        // server's matrix (codes 101..104, 201..204, 301..304 are the letters A..D)
        ArrayList<RiskProfileAnswer> matrix = Utils.getRiskProfileAnswers(app);
        List<String> ranks = Arrays.asList("Conservative", "Moderately Conservative", "Moderate",
                "Moderately Aggressive", "Aggressive", "Very Aggressive");
        Set<String> triples = new HashSet<>();
        for (RiskProfile row : RPDataModel.getCombinations()) {
            // Maps each question code back to its letter by its offset from that question's base,
            // e.g. codes 103, 201 and 304 give CAD.
            String triple = "" + (char) ('A' + row.getQ1Code() - 101) + (char) ('A' + row.getQ2Code() - 201)
                    + (char) ('A' + row.getQ3Code() - 301);
            // add returns false for a triple already seen, so a duplicate row fails the test.
            assertTrue(triple, triples.add(triple));
            // findFirst().get() throws when the server's matrix lacks the triple, so every row
            // must have a match.
            RiskProfileAnswer answer = matrix.stream().filter(a -> (a.getQ1Answer() + a.getQ2Answer() + a.getQ3Answer())
                    .equals(triple)).findFirst().get();
            assertEquals(triple, String.valueOf(row.getId()), answer.get$id());
            // The row's profile number must equal the 1-based rank of the server's name, e.g.
            // Moderate at index 2 is profile 3.
            assertEquals(triple, row.getProfile(), ranks.indexOf(answer.getName()) + 1);
        }
        // 64 distinct triples cover every combination of four letters over three questions.
        assertEquals(64, triples.size());
        // Index 0 of the states list is the placeholder, and index 11, used by the profiler tests,
        // is Goa.
        assertEquals("Select State", RPDataModel.getStates().get(0).getPortfolioName());
        assertEquals("Goa", RPDataModel.getStates().get(11).getPortfolioName());
    }

    /**
     * Depth-first search that returns the first CheckBox found in the tree, or null when there is
     * none.
     */
    private static CheckBox findCheckBox(View view) {
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox found = findCheckBox(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
