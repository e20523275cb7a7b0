/*
 * Drives the app's sign-in screens under Robolectric against the server behind the Constants URLs:
 * e-mail and password, Google, Facebook and Apple provider results, and the partner id screen.
 * Each test checks where its path leads and what it stores. register creates members by posting
 * straight to the registration, token and risk-profile endpoints, and System.nanoTime gives each
 * run a new e-mail. Provider answers go back through shadowOf(activity).receiveResult on the
 * request that waitForResultRequest captures, carrying unsigned tokens built by idToken. The
 * helpers at the end find dialogs, alert messages and view text, so each assertion reads what a
 * member would see.
 */
package com.android.swingtraderindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.swingtraderindia.activity.LoginWithMarketSmithActivity;
import com.android.swingtraderindia.activity.MainActivity;
import com.android.swingtraderindia.activity.NativeLoginActivity;
import com.android.swingtraderindia.activity.RiskProfilerForThirdParty;
import com.android.swingtraderindia.asyncTask.AuthenticateFirebaseTask;
import com.android.swingtraderindia.asyncTask.LoginTask;
import com.android.swingtraderindia.asyncTask.LoginWithMarketSmithTask;
import com.android.swingtraderindia.asyncTask.SaveProviderDataTask;
import com.android.swingtraderindia.model.User;
import com.android.swingtraderindia.model.UserInfo;
import com.android.swingtraderindia.utils.Constants;
import com.android.swingtraderindia.utils.Utils;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

/**
 * Issue 10: J4 e-mail sign-in, J5 Google, Facebook and Apple sign-in, J6 MarketSmith id sign-in.
 */
public class SignInJobsTest extends AppTest {

    // ---- J4

    @Test
    public void emailSignInStoresTokenAndOpensMainScreen() throws Exception {
        // Registered with a risk profile, so a successful sign-in should go straight to the main
        // screen rather than the risk profiler.
        String email = register(true);
        NativeLoginActivity login = start(NativeLoginActivity.class, null);
        signIn(login, email, "secret123");

        // The first screen started after the click must be MainActivity; the checks after it read
        // what the sign-in stored on the way.
        Intent next = waitForStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(Utils.getUserToken(login));
        assertEquals(email, User.load(app).getEmail());
        // Only the presence of the is_subscribed key is checked, not its value: the subscription
        // lookup must have run and written its answer.
        assertTrue(app.getSharedPreferences("USER_SUBSCRIPTION", Context.MODE_PRIVATE).contains("is_subscribed"));
        // The stored profile is awaited rather than asserted at once, unlike User at the line
        // above.
        waitFor(() -> email.equals(UserInfo.load(app).getEmail()));
    }

    // ---- J5

    @Test
    public void googleKnownEmailSignsInStraightToMainScreen() throws Exception {
        // The member already exists on the server, so the Google result should sign in without the
        // new-member mobile pop-up.
        String email = register(true);
        NativeLoginActivity login = start(NativeLoginActivity.class, null);
        login.findViewById(R.id.login_with_google_text).performClick();
        // Clicking Google starts a picker for a result, and the captured request is needed to feed
        // the answer back to that same request.
        Intent picker = waitForResultRequest(login);
        // EXTRA_ID is unique per run, and the id token carries the registered e-mail, which makes
        // this account a known member.
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInAccount.EXTRA_ID, "g" + System.nanoTime())
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, email)
                .putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, idToken(email, "Known Member")));

        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertNotNull(Utils.getUserToken(login));
        // The provider type is saved as the lower-case string google.
        assertEquals("google", Utils.getProviderType(app));
    }

    // ---- J6

    @Test
    public void marketSmithIdSignsInToMainScreen() {
        // No member is registered first; the test relies on the server accepting this id and
        // password pair as it stands.
        LoginWithMarketSmithActivity login = start(LoginWithMarketSmithActivity.class, null);
        ((EditText) login.findViewById(R.id.ms_id_field)).setText("trader@partner.example");
        ((EditText) login.findViewById(R.id.ms_password_field)).setText("partner123");
        login.findViewById(R.id.ms_sign_in_btn).performClick();

        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        // A partner sign-in sets both the msi-login flag and the third-party flag, besides storing
        // a token.
        assertTrue(Utils.isMsiLogin(app));
        assertTrue(Utils.isThirdParty(app));
        assertNotNull(Utils.getUserToken(login));
    }

    // ---- rules and error paths

    @Test
    public void emailAndPasswordRules() {
        // Per these cases, an e-mail needs a dotted domain after the @ and no spaces; plus, hyphen
        // and extra dots in the local part pass, and empty or null input is rejected without
        // throwing.
        assertTrue(Utils.isEmail("a.b-c+d@mail.example.com"));
        assertFalse(Utils.isEmail("member@example"));
        assertFalse(Utils.isEmail("member example.com"));
        assertFalse(Utils.isEmail(""));
        assertFalse(Utils.isEmail(null));
        // As far as tested, the password rule is length only: four characters pass, three fail,
        // and null fails.
        assertTrue(Utils.isValidPassword("abcd"));
        assertFalse(Utils.isValidPassword("abc"));
        assertFalse(Utils.isValidPassword(null));

        NativeLoginActivity login = start(NativeLoginActivity.class, null);
        // Bad input is caught on the screen as field errors before any request: the e-mail check
        // first, then the password check on the second attempt.
        signIn(login, "not-an-email", "secret123");
        assertNotNull(((EditText) login.findViewById(R.id.user_name_field)).getError());
        signIn(login, "member@example.com", "abc");
        assertNotNull(((EditText) login.findViewById(R.id.password_field)).getError());
        waitFor(() -> true);
        // Neither rejected attempt may have started any screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emailSignInServerErrorRiskProfilerAndOffline() throws Exception {
        NativeLoginActivity login = start(NativeLoginActivity.class, null);
        // No member has this password, and the server's refusal comes back as a toast carrying its
        // message.
        signIn(login, "member@example.com", "wrong-password");
        waitFor(() -> "The user name or password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the forgot-password link is usable again, so the screen is ready for
        // another try.
        assertTrue(login.findViewById(R.id.forgot_password_text).isEnabled());

        // a member without a risk profile is sent to the risk profiler
        String email = register(false);
        // The same screen takes a second attempt after the refusal above.
        signIn(login, email, "secret123");
        assertEquals(RiskProfilerForThirdParty.class.getName(), waitForStarted().getComponent().getClassName());

        // Offline, the attempt must put the no-internet text somewhere in the window; hasText
        // searches the whole decor view for it.
        NativeLoginActivity offline = start(NativeLoginActivity.class, null);
        goOffline();
        signIn(offline, email, "secret123");
        waitFor(() -> hasText(offline.getWindow().getDecorView(), app.getString(R.string.not_connected_to_internet)));
    }

    @Test
    public void expiredTokenSignsOutAndOpensSignIn() {
        // Any activity serves as the Context for getUserToken here, and this screen is simply the
        // one it is called with.
        Activity screen = start(LoginWithMarketSmithActivity.class, null);
        // An expired token is written directly, and commit() rather than apply() makes the write
        // finish before the next read.
        app.getSharedPreferences("USER_AUTHORIZATION", Context.MODE_PRIVATE).edit()
                .putString("user_token", "old").putString("user_token_expiry_date", "Mon, 1 Jan 2024 10:00:00 +0000").commit();
        // Subscribed is set true first, so the later false shows that the expiry path cleared it.
        Utils.setSubscribed(app, true);
        // Reading an expired token yields null, and the same call signs the member out (no token,
        // not subscribed) and starts NativeLoginActivity.
        assertNull(Utils.getUserToken(screen));
        assertFalse(Utils.hasUserToken(app));
        assertFalse(Utils.isSubscribed(app));
        assertEquals(NativeLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With a far-future expiry, the same read returns the stored token unchanged.
        app.getSharedPreferences("USER_AUTHORIZATION", Context.MODE_PRIVATE).edit()
                .putString("user_token", "new").putString("user_token_expiry_date", "Fri, 1 Jan 2100 10:00:00 +0000").commit();
        assertEquals("new", Utils.getUserToken(screen));
    }

    @Test
    public void newUserPopupChecksNumberThenRegisters() throws Exception {
        // A never-seen e-mail makes the Facebook result a new member, which brings up the
        // mobile-number pop-up.
        String email = "fb" + System.nanoTime() + "@example.com";
        NativeLoginActivity login = start(NativeLoginActivity.class, null);
        login.findViewById(R.id.login_with_fb_text).performClick();
        Intent facebook = waitForResultRequest(login);
        // The result carries the token under EXTRA_ACCESS_TOKEN and a fixed user id; the e-mail
        // comes only from the token's claims.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, idToken(email, "New Fb"))
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-user"));

        // waitForDialog matches only a showing dialog with an et_contact field, which is the
        // mobile-number pop-up.
        Dialog popup = waitForDialog();
        EditText number = popup.findViewById(R.id.et_contact);
        // Five digits fail the local check with a field error, before any server call.
        number.setText("12345");
        popup.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter a valid mobile number", String.valueOf(number.getError()));
        number.setText("9812345678"); // the seed member's
        popup.findViewById(R.id.btn_submit).performClick();
        // A number another member already uses is refused with an alert, and dismissing it leaves
        // the pop-up open for another number.
        AlertDialog refused = waitForAlert();
        assertEquals("User with mobile number already exists.", alertMessage(refused));
        refused.dismiss();
        assertTrue(popup.isShowing());

        // A new ten-digit number from mobile(), so it does not clash with the seed member's.
        String mobile = mobile();
        number.setText(mobile);
        popup.findViewById(R.id.btn_submit).performClick();

        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        // the welcome mail goes 3 s later
        waitFor(() -> {
            // outbox() throws NoSuchFileException until the first mail is written, which counts as
            // not sent yet. Any other failure becomes an AssertionError, so it fails the test
            // instead of reading as not sent.
            try {
                // A plain substring match on the JSON text for a to field holding this e-mail.
                return outbox().contains("\"to\":\"" + email + "\"");
            } catch (NoSuchFileException e) {
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> email.equals(UserInfo.load(app).getEmail()));
        // The stored phone number carries the +91 prefix in front of the ten digits entered.
        assertEquals("+91" + mobile, UserInfo.load(app).getPhoneNumber());
    }

    @Test
    public void providerSignInFailuresStayOnScreen() throws Exception {
        // All four failures below happen on this one screen; the last check proves that none of
        // them started another.
        NativeLoginActivity login = start(NativeLoginActivity.class, null);

        // Apple: cancelled provider page
        login.findViewById(R.id.login_apple).performClick();
        // No Apple result has been primed with setProviderSignInResult yet, and the attempt ends
        // in this toast.
        waitFor(() -> "Something Went Wrong".equals(ShadowToast.getTextOfLatestToast()));

        // Facebook without e-mail
        login.findViewById(R.id.login_with_fb_text).performClick();
        // idToken(null, ...) leaves out the email claim, and the screen answers with an alert
        // instead of a sign-in.
        shadowOf(login).receiveResult(waitForResultRequest(login), Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, idToken(null, "No Mail"))
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-nomail"));
        AlertDialog alert = waitForAlert();
        assertEquals("Facebook Authentication Failed, Please try adding Your Email id in facebook and Retry!", alertMessage(alert));
        alert.dismiss();

        // Google picker cancelled: nothing happens
        login.findViewById(R.id.login_with_google_text).performClick();
        // A cancelled Google result comes with a null data intent; the final no-activity check is
        // what covers it.
        shadowOf(login).receiveResult(waitForResultRequest(login), Activity.RESULT_CANCELED, null);

        // Apple, new e-mail: backing out of the mobile-number pop-up drops the new Firebase user
        String email = "apple" + System.nanoTime() + "@example.com";
        // The apple.com result is primed with a token for an unknown e-mail, so the click reaches
        // the mobile-number pop-up.
        FirebaseAuth.setProviderSignInResult("apple.com", idToken(email, "New Apple"));
        login.findViewById(R.id.login_apple).performClick();
        Dialog popup = waitForDialog();
        // The pop-up's back button must close it and leave no Firebase user signed in.
        popup.findViewById(R.id.toolbar_back_btn).performClick();
        assertFalse(popup.isShowing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void marketSmithRefusals() {
        LoginWithMarketSmithActivity login = start(LoginWithMarketSmithActivity.class, null);
        EditText id = login.findViewById(R.id.ms_id_field);
        EditText password = login.findViewById(R.id.ms_password_field);
        // With both fields empty, only the id error is expected; the password check is reached
        // once the id is filled.
        login.findViewById(R.id.ms_sign_in_btn).performClick();
        assertNotNull(id.getError());
        id.setText("trader@partner.example");
        login.findViewById(R.id.ms_sign_in_btn).performClick();
        assertNotNull(password.getError());
        password.setText("wrong");
        login.findViewById(R.id.ms_sign_in_btn).performClick();
        // A wrong password gets past the local checks and is refused by the server with this
        // toast. The button is enabled again afterwards, and nothing is started.
        waitFor(() -> "The id or password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.ms_sign_in_btn).isEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signInTasksReportFailuresToTheirCallers() throws Exception {
        // Every callback appends to this one list, so its order is the order in which results
        // arrived.
        List<String> heard = new ArrayList<>();
        LoginTask.Callback login = new LoginTask.Callback() {
            @Override public void onSuccess() { heard.add("signed in"); }
            @Override public void onFailure(String message) { heard.add("login: " + message); }
        };
        // the sign-up screens' constructor, with a wrong password; provider data with a token the server refuses (401)
        new LoginTask(app, "member@example.com", "wrong-password", login).execute();
        storeRefusedSession();
        new SaveProviderDataTask(app, new HashMap<>(), new SaveProviderDataTask.Callback() {
            @Override public void onSuccess() { heard.add("saved"); }
            @Override public void onFailure() { heard.add("not saved"); }
        }).execute();
        // Both online results are awaited before going offline, so they take the first two places
        // in the list.
        waitFor(() -> heard.size() == 2);

        HashMap<String, String> account = new HashMap<>();
        account.put("Provider", "google");
        account.put("Email", "member@example.com");
        // Inside withoutConnection each task fails to reach the server, and the wait for all five
        // results stays inside the block so the calls finish before the connection returns.
        withoutConnection(() -> {
            new LoginTask(app, "member@example.com", "secret", login).execute();
            new AuthenticateFirebaseTask(app, account, false, new AuthenticateFirebaseTask.Callback() {
                @Override public void onSuccess() { heard.add("provider signed in"); }
                @Override public void onFailure(String message) { heard.add("provider: " + message); }
            }).execute();
            new LoginWithMarketSmithTask(app, account, new LoginWithMarketSmithTask.Callback() {
                @Override public void onSuccess(String id, String name) { heard.add("partner signed in"); }
                @Override public void onFailure(String message) { heard.add("partner: " + message); }
            }).execute();
            waitFor(() -> heard.size() == 5);
        });
        // The expected list fixes both messages and order: the two online failures, then the three
        // offline ones in the order they were started. Offline, the login and provider tasks share
        // the bad-request text, while the partner task has its own.
        assertEquals(Arrays.asList("login: The user name or password is incorrect.", "not saved",
                "login: Bad request, Try again later.", "provider: Bad request, Try again later.",
                "partner: Something went wrong,Try again later"), heard);
        // The stored token is still revoked after all five failures, so none of these failure
        // paths clears it.
        assertEquals("revoked", Utils.getUserToken(app));
    }

    // ---- helpers

    private static void signIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.user_name_field)).setText(email);
        ((EditText) login.findViewById(R.id.password_field)).setText(password);
        // Fills both fields and then clicks; both validation and the request hang off this click.
        login.findViewById(R.id.sign_in_btn).performClick();
    }

    private static String mobile() {
        // nanoTime % 100000000 gives up to eight digits, and adding 100000000 makes a nine-digit
        // number starting with 1, so substring(1) keeps eight digits with any leading zeros. For
        // example 4567 becomes 100004567, then 00004567, then 9800004567.
        return "98" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
    }

    /** A fresh member with password secret123, with a risk profile when asked. */
    private static String register(boolean withRiskProfile) throws Exception {
        // System.nanoTime keeps the e-mail unique per call, so repeated runs against the same
        // server do not collide with an existing member.
        String email = "j4" + System.nanoTime() + "@example.com";
        // Registration posts JSON with a matching confirmPassword and a +91 number from mobile();
        // any status but 200 fails the test at once.
        Response registered = new HTTPManager(Constants.REGISTER_URL).post(new JSONObject().put("email", email)
                .put("password", "secret123").put("confirmPassword", "secret123").put("fullName", "Test Member")
                .put("mobileNumber", "+91" + mobile()).toString());
        assertEquals(200, registered.getStatusCode());
        if (withRiskProfile) {
            // Saving a risk profile needs the member's bearer token, so a token is fetched with
            // the same credentials and access_token is read from its JSON body.
            Response token = new HTTPManager(Constants.GET_TOKEN_URL).post(Constants.GET_TOKEN_PARAMS(email, "secret123"));
            // Three answers and an empty address make up the saved profile.
            Response saved = new HTTPManager(Constants.SAVE_RISK_PROFILE_URL)
                    .addRequestProperty("Authorization", "bearer " + new JSONObject(token.getResponseBody()).getString("access_token"))
                    .post(new JSONObject().put("q1Ans", "A").put("q2Ans", "A").put("q3Ans", "A").put("address", "").toString());
            assertEquals(200, saved.getStatusCode());
        }
        return email;
    }

    /** A provider's ID token (unsigned JWT) with the claims the sign-in stand-ins read. */
    private static String idToken(String email, String name) throws Exception {
        // sub is unique per call, and name is always present.
        JSONObject claims = new JSONObject().put("sub", "s" + System.nanoTime()).put("name", name);
        if (email != null) {
            claims.put("email", email);
        }
        // URL-safe alphabet, no padding and no line breaks, the form JWT segments use.
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        // A header declaring no algorithm, then the claims, then an empty third segment, so the
        // token ends with a dot and carries no signature.
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
    }

    /** The account picker or login screen the activity opened for a result. */
    private Intent waitForResultRequest(Activity activity) {
        // A one-slot array lets the lambda hand the intent out, since a lambda cannot assign a
        // local variable.
        Intent[] started = new Intent[1];
        // Peeking first means the for-result queue is consumed only once a request is there.
        waitFor(() -> (started[0] = shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                : shadowOf(activity).getNextStartedActivityForResult().intent) != null);
        // The same start is also queued on the application. Taking it off here means a later
        // waitForStarted or getNextStartedActivity sees the next screen, not the picker.
        shadowOf(app).getNextStartedActivity();
        return started[0];
    }

    private static Dialog waitForDialog() {
        // The et_contact check picks the mobile-number pop-up out of any dialog shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_contact) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static AlertDialog waitForAlert() {
        // Only a showing androidx AlertDialog counts here.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String alertMessage(AlertDialog alert) {
        // Reads the message view that the alert lays out under android.R.id.message.
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches a
        // plain string with the same content; the search runs depth-first over the whole subtree.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
