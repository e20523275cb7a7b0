/*
 * Drives the registration, OTP, forgot-password, change-password and sign-up-success screens under
 * Robolectric and checks each outcome from three sides: the next started activity and the latest
 * toast, the app's stored token and user, and the backend itself. Helpers fill and click the
 * register form, register members directly on the server, ask the /token endpoint whether a
 * password works, and read OTPs and mails from the outbox file. Tests that create accounts take a
 * fresh address and number from newMember so their accounts do not clash. Where several toasts
 * appear, the test waits for the toast count before reading the latest text.
 */
package com.android.swingtraderindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.swingtraderindia.activity.ForgotPasswordActivity;
import com.android.swingtraderindia.activity.MainActivity;
import com.android.swingtraderindia.activity.NativeLoginActivity;
import com.android.swingtraderindia.activity.OtpVerificationActivity;
import com.android.swingtraderindia.activity.RegisterActivity;
import com.android.swingtraderindia.activity.ResetPasswordActivity;
import com.android.swingtraderindia.activity.SignUpSuccessActivity;
import com.android.swingtraderindia.activity.WebViewActivity;
import com.android.swingtraderindia.activity.payment.NewPaymentActivity;
import com.android.swingtraderindia.asyncTask.RegisterTask;
import com.android.swingtraderindia.asyncTask.ResetPasswordTask;
import com.android.swingtraderindia.model.User;
import com.android.swingtraderindia.utils.Constants;
import com.android.swingtraderindia.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ch.bullfin.httpmanager.HTTPManager;

/**
 * J7–J11: register (directly or by OTP), forgot password, change password, sign-up success.
 */
public class RegistrationJobsTest extends AppTest {

    /**
     * Base address of the account API; registerOnServer and tokenStatus call it directly,
     * bypassing the app's screens.
     */
    private static final String BACKEND = "https://trading-portal.example";

    /** A fresh e-mail and 10-digit Indian mobile number. */
    private static String[] newMember() {
        String n = String.valueOf(System.nanoTime());
        String digits = n.substring(n.length() - 8);
        return new String[]{"new" + n + "@example.com", "98" + digits};
    }

    /**
     * Casts the view to EditText, so an id of any other widget type fails the test with a
     * ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the error set on the field by setError, or null when validation left it unmarked;
     * callers call toString on it, so an unexpected null fails the test.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /**
     * Starts a new RegisterActivity and fills every field with valid values, using secret1 in both
     * password fields; ticking the terms box enables the register button. An empty referral leads
     * straight to registration, as j7 shows, while a referral code leads to the OTP screen, as
     * openOtpScreen shows.
     */
    private RegisterActivity fillRegistration(String email, String mobile, String referral) {
        RegisterActivity register = start(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        type(register, R.id.register_full_name_field, "Ravi Kumar");
        type(register, R.id.register_email_field, email);
        type(register, R.id.register_password_field, "secret1");
        type(register, R.id.register_confirm_password_field, "secret1");
        type(register, R.id.register_mobile_number_field, mobile);
        type(register, R.id.register_referral_field, referral);
        ((CheckBox) register.findViewById(R.id.register_terms_check_box)).setChecked(true);
        return register;
    }

    /**
     * performClick returns true only when a click listener is attached, and it runs that listener
     * even when the button is disabled; the validation test relies on this after it unticks the
     * terms.
     */
    private static void clickRegister(RegisterActivity register) {
        assertTrue(register.findViewById(R.id.register_btn).performClick());
    }

    /** Registers a member on the server, as another device would have. */
    private static void registerOnServer(String email, String mobile, String password) {
        // Builds the JSON the register call takes; here the mobile number gets the +91 country
        // prefix, and any answer other than 200 fails the test at once.
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.addProperty("confirmPassword", password);
        body.addProperty("fullName", "Ravi Kumar");
        body.addProperty("mobileNumber", "+91" + mobile);
        assertEquals(200, new HTTPManager(BACKEND + "/api/Account/Register").post(body.toString()).getStatusCode());
    }

    /**
     * Asks the token endpoint with a password grant whether the pair is accepted; tests read 200
     * as the password working and 400 as an unknown account or a wrong password.
     */
    private static int tokenStatus(String email, String password) {
        return new HTTPManager(BACKEND + "/token")
                .post("grant_type=password&username=" + email + "&password=" + password).getStatusCode();
    }

    /** The outbox's lines, none before the first message. */
    private static String sent() {
        // Before the first message the outbox file does not exist, so an empty string is returned
        // and contains checks simply stay false; any read error fails the test as an
        // AssertionError.
        try {
            return Files.exists(Paths.get("target/server/outbox.txt")) ? outbox() : "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The last OTP the SMS gateway sent to the number. */
    private static String lastOtp(String to) {
        // Scans every line and overwrites otp on each match, so the result is the latest SMS to
        // that number, or null when none matched. Recipients are written as 91 plus the mobile
        // number, without a plus sign.
        String otp = null;
        for (String line : sent().split("\n")) {
            if (line.contains("\"sms\"") && line.contains("\"to\":\"" + to + "\"")) {
                // Captures exactly six digits following the "OTP for <word>: " text of the
                // message.
                Matcher m = Pattern.compile("OTP for \\w+: (\\d{6})").matcher(line);
                if (m.find()) {
                    otp = m.group(1);
                }
            }
        }
        return otp;
    }

    /**
     * Text of the most recent toast, or null if none was shown.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- one test per job

    @Test
    public void j7_registerWithoutReferralCode_signsInSavesAgreementAndShowsSuccess() {
        String[] member = newMember();
        RegisterActivity register = fillRegistration(member[0], member[1], "");
        clickRegister(register);

        // Registration with no referral code goes straight to the success screen; the toast, the
        // stored token and a 200 from /token together show that the account exists and the app is
        // signed in.
        Intent next = waitForStarted();
        assertEquals(SignUpSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Registration success", toast());
        assertTrue(Utils.hasUserToken(app));
        assertEquals(200, tokenStatus(member[0], "secret1"));
        // the legal agreement acceptance reached the server
        String memberId = User.load(app).getUserId();
        // Polled with waitFor rather than checked once, so the acceptance may reach the server
        // after the success screen has opened.
        waitFor(() -> agreementAccepted(memberId));
    }

    private static boolean agreementAccepted(String memberId) {
        // Asks a second backend for the member's legal agreement under product code TSI and reads
        // response.isUserAccepted; a body without those fields throws rather than returning false.
        String body = new HTTPManager("https://backend.example/api/getUserLegalAgreement?productCode=TSI&memberId=" + memberId)
                .get().getResponseBody();
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("response").get("isUserAccepted").getAsBoolean();
    }

    /** Registers with the seed member's referral code, which sends the OTP and opens its screen. */
    private OtpVerificationActivity openOtpScreen(String email, String mobile) {
        // The referral code is the seed member's, so registration must stop at the OTP screen
        // instead of signing the member up.
        clickRegister(fillRegistration(email, mobile, "ASHA2024"));
        Intent otpIntent = waitForStarted();
        assertEquals(OtpVerificationActivity.class.getName(), otpIntent.getComponent().getClassName());
        // The OTP screen receives the form as a HashMap extra named signUpData; checking its email
        // confirms that the right form was carried over.
        assertEquals(email, ((HashMap<?, ?>) otpIntent.getSerializableExtra("signUpData")).get("email"));
        // Starting the activity with the captured intent hands it that same signUpData.
        return start(OtpVerificationActivity.class, otpIntent);
    }

    @Test
    public void j8_rightOtpFromTheSmsRegistersAndShowsSuccess() {
        String[] member = newMember();
        OtpVerificationActivity otp = openOtpScreen(member[0], member[1]);
        // The OTP is read from the SMS the gateway wrote to 91 plus the mobile, the way a user
        // would read it off the phone.
        type(otp, R.id.et_otp_text, lastOtp("91" + member[1]));
        otp.findViewById(R.id.btn_submit_otp).performClick();

        assertEquals(SignUpSuccessActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertEquals("Registration success", toast());
        // Registration after the OTP leaves an account that accepts its password.
        assertEquals(200, tokenStatus(member[0], "secret1"));
    }

    @Test
    public void j9_forgotPasswordForKnownEmailMailsANewOne() {
        String[] member = newMember();
        // The member is created on the server so the app has a known e-mail to reset.
        registerOnServer(member[0], member[1], "secret1");
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, new Intent(app, ForgotPasswordActivity.class));
        type(forgot, R.id.forgot_email_field, member[0]);
        forgot.findViewById(R.id.forgot_submit_btn).performClick();

        // The screen finishes itself on success, so waiting for isFinishing waits for the server's
        // answer.
        waitFor(forgot::isFinishing);
        assertEquals("Please check your email for reset new password", toast());
        // The new password goes out by mail, and the old one stops working, seen as a 400 from
        // /token.
        assertTrue(sent().contains("\"to\":\"" + member[0] + "\",\"subject\":\"Your new password\""));
        assertEquals(400, tokenStatus(member[0], "secret1"));
    }

    @Test
    public void j10_changePasswordFromMainScreenSignsOut() {
        String[] member = newMember();
        registerOnServer(member[0], member[1], "secret1");
        signIn(member[0], "secret1");
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // Discards activities that MainActivity started on its own, so the next started intent is
        // the one resetPassword opens.
        shadowOf(app).clearNextStartedActivities();
        main.resetPassword();
        Intent intent = waitForStarted();
        assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());

        ResetPasswordActivity reset = start(ResetPasswordActivity.class, intent);
        type(reset, R.id.current_password_field, "secret1");
        type(reset, R.id.new_password_field, "Tiger&Lily9");
        type(reset, R.id.confirm_password_field, "Tiger&Lily9");
        reset.findViewById(R.id.reset_password_submit_btn).performClick();

        // the main screen behind may start screens of its own meanwhile
        waitFor(() -> {
            // Takes started activities one at a time, skipping any others, until the login screen
            // appears.
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(NativeLoginActivity.class.getName());
        });
        assertEquals("Password is updated successfully.", toast());
        // A successful change signs the member out by clearing the stored token; signing in with
        // the new password then proves the server kept it.
        assertFalse(Utils.hasUserToken(app));
        signIn(member[0], "Tiger&Lily9");
    }

    @Test
    public void j11_signUpSuccessShowsBenefitsMailsAndLeads() {
        String[] member = newMember();
        registerOnServer(member[0], member[1], "secret1");
        signIn(member[0], "secret1");
        SignUpSuccessActivity success = start(SignUpSuccessActivity.class, new Intent(app, SignUpSuccessActivity.class));
        // Tapping a benefit row replaces the shared description text with that benefit's string;
        // rows 3 and 5 are checked.
        TextView description = success.findViewById(R.id.benefit_description_text);
        success.findViewById(R.id.benefit_layout3).performClick();
        assertEquals(app.getString(R.string.can_slim_approach_text), description.getText().toString());
        success.findViewById(R.id.benefit_layout5).performClick();
        assertEquals(app.getString(R.string.trade_text), description.getText().toString());

        // A welcome mail to the member is awaited in the outbox.
        waitFor(() -> sent().contains("\"to\":\"" + member[0] + "\",\"subject\":\"Welcome\""));

        // The click handlers are called directly, with a null view.
        success.onTryPremiumClicked(null);
        assertEquals(NewPaymentActivity.class.getName(), waitForStarted().getComponent().getClassName());
        // A second SignUpSuccessActivity is started to check the skip button, which must lead to
        // MainActivity.
        success = start(SignUpSuccessActivity.class, new Intent(app, SignUpSuccessActivity.class));
        success.onSkipBtnClicked(null);
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    // ---- rules and error paths

    @Test
    public void registerRefusesEachBadFieldAndTermsGateTheButton() {
        RegisterActivity register = start(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        Button button = register.findViewById(R.id.register_btn);
        CheckBox terms = register.findViewById(R.id.register_terms_check_box);
        // The button is enabled only while the terms box is ticked.
        assertFalse(button.isEnabled());
        terms.setChecked(true);
        assertTrue(button.isEnabled());
        terms.setChecked(false);
        assertFalse(button.isEnabled());

        // Each step fixes the field just reported before clicking again, so the next error appears
        // further down the form: name, e-mail, password presence, password length of at least 6
        // (abc12 has 5), confirmation presence, confirmation match, then mobile number.
        clickRegister(register);
        assertEquals("Enter name", error(register, R.id.register_full_name_field).toString());
        type(register, R.id.register_full_name_field, "Ravi Kumar");
        type(register, R.id.register_email_field, "ravi@example");
        clickRegister(register);
        assertEquals("Enter a valid email address", error(register, R.id.register_email_field).toString());
        type(register, R.id.register_email_field, "ravi@example.com");
        clickRegister(register);
        assertEquals("Enter password", error(register, R.id.register_password_field).toString());
        type(register, R.id.register_password_field, "abc12");
        clickRegister(register);
        assertEquals("The Password must be at least 6 characters long.", error(register, R.id.register_password_field).toString());
        type(register, R.id.register_password_field, "secret1");
        clickRegister(register);
        assertEquals("re-enter password", error(register, R.id.register_confirm_password_field).toString());
        type(register, R.id.register_confirm_password_field, "secret2");
        clickRegister(register);
        assertEquals("Password mismatch", error(register, R.id.register_confirm_password_field).toString());
        type(register, R.id.register_confirm_password_field, "secret1");
        type(register, R.id.register_mobile_number_field, "12345");
        clickRegister(register);
        // Five digits are refused as a mobile number, and none of these clicks has started an
        // activity.
        assertEquals("Enter a valid mobile number", error(register, R.id.register_mobile_number_field).toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The terms text opens the web view with the terms URL from Constants as its URL extra.
        register.findViewById(R.id.register_terms_text).performClick();
        Intent web = waitForStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Constants.GET_TERMS_CONDITION_URL(), web.getStringExtra("URL"));
    }

    @Test
    public void referralCodeWithADotUnknownOrOutsideIndiaSendsNoOtp() {
        String[] member = newMember();
        RegisterActivity register = fillRegistration(member[0], member[1], "ASHA.2024");
        clickRegister(register);
        // A referral code containing a dot is refused at once, so the toast is read without
        // waiting.
        assertEquals("Referral code is invalid", toast());

        // An unknown code is refused only after a round trip, so the test waits for the toast
        // count before reading the text.
        type(register, R.id.register_referral_field, "NOPE9999");
        clickRegister(register);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Referral code is invalid", toast());

        Spinner picker = register.findViewById(R.id.sign_up_country_code);
        // Selects the country-code entry ending in (+44); if several match, the last one wins.
        for (int i = 0; i < picker.getCount(); i++) {
            if (picker.getItemAtPosition(i).toString().endsWith("(+44)")) {
                picker.setSelection(i);
            }
        }
        type(register, R.id.register_mobile_number_field, "7911123456");
        type(register, R.id.register_referral_field, "ASHA2024");
        // A valid code with a UK number is refused because international SMS is not allowed.
        clickRegister(register);
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Not allowed to send international messages.", toast());

        // None of the three attempts opened a screen, sent an SMS to either number or created the
        // account.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(sent().contains("\"channel\":\"sms\",\"to\":\"91" + member[1]));
        assertFalse(sent().contains("\"to\":\"447911123456\""));
        assertEquals(400, tokenStatus(member[0], "secret1"));
    }

    @Test
    public void duplicateAccountIsRefusedWithItsMessage() {
        String[] member = newMember();
        // a known e-mail, directly and after the OTP
        clickRegister(fillRegistration("member@example.com", member[1], ""));
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("User with Email id already exists.", toast());
        // The OTP path still reaches the OTP screen for that e-mail; the duplicate is refused only
        // when the OTP is submitted.
        OtpVerificationActivity otp = openOtpScreen("member@example.com", member[1]);
        type(otp, R.id.et_otp_text, lastOtp("91" + member[1]));
        otp.findViewById(R.id.btn_submit_otp).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("User with Email id already exists.", toast());

        // a known mobile number
        clickRegister(fillRegistration(member[0], "9812345678", ""));
        // 9812345678 is an existing mobile number, paired here with a fresh e-mail.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("User with mobile number already exists.", toast());
        // No screen opened, and the fresh e-mail still has no account.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(400, tokenStatus(member[0], "secret1"));
    }

    @Test
    public void otpEmptyOrMismatchedIsRefusedAndResendSendsANewOne() {
        String[] member = newMember();
        OtpVerificationActivity otp = openOtpScreen(member[0], member[1]);
        String first = lastOtp("91" + member[1]);
        View submit = otp.findViewById(R.id.btn_submit_otp);

        // An empty OTP is stopped with an error on the field itself.
        submit.performClick();
        assertEquals("Please enter OTP", error(otp, R.id.et_otp_text).toString());

        // Picks a six-digit code that cannot equal the real one: 654321 if the sent OTP happens to
        // be 123456, otherwise 123456.
        String wrong = first.equals("123456") ? "654321" : "123456";
        type(otp, R.id.et_otp_text, wrong);
        submit.performClick();
        TextView message = otp.findViewById(R.id.tv_otp_header_text);
        assertEquals("The OTP you entered does not match with the OTP we sent. Please enter the correct OTP to proceed.",
                message.getText().toString());
        // A mismatch turns the header into an error message with the otp_error text colour and the
        // otp_error_bg background.
        assertEquals(ContextCompat.getColor(app, R.color.otp_error), message.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(app, R.color.otp_error_bg), ((ColorDrawable) message.getBackground()).getColor());

        otp.findViewById(R.id.btn_resent_otp).performClick();
        // The resend is complete once the latest SMS to the number carries a different code.
        waitFor(() -> !first.equals(lastOtp("91" + member[1])));
        // Clearing the header first makes the next assertion see text written by the following
        // submit, not the earlier mismatch.
        message.setText("");
        type(otp, R.id.et_otp_text, first);
        submit.performClick();
        // After a resend the first code no longer matches, no screen opens and the account still
        // does not exist.
        assertTrue(message.getText().toString().startsWith("The OTP you entered does not match"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(400, tokenStatus(member[0], "secret1"));

        // Only the latest code registers the member.
        type(otp, R.id.et_otp_text, lastOtp("91" + member[1]));
        submit.performClick();
        assertEquals(SignUpSuccessActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordRefusesABadOrUnknownEmail() {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, new Intent(app, ForgotPasswordActivity.class));
        View submit = forgot.findViewById(R.id.forgot_submit_btn);
        type(forgot, R.id.forgot_email_field, "nobody@example");
        submit.performClick();
        // nobody@example is rejected with a field error.
        assertEquals("Enter a valid email address", error(forgot, R.id.forgot_email_field).toString());

        // nanoTime makes an address that no account has, so the server answers that the user does
        // not exist.
        type(forgot, R.id.forgot_email_field, "nobody" + System.nanoTime() + "@example.com");
        submit.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("User doesn't exist with this email, please register.", toast());
        // After the refusal the button is usable again and the screen stays open for another try.
        assertTrue(submit.isEnabled());
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void withoutConnectionRegisterAndPasswordTasksReportFailure() throws Exception {
        String[] member = newMember();
        registerOnServer(member[0], member[1], "secret1");
        signIn(member[0], "secret1");
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, new Intent(app, ForgotPasswordActivity.class));
        type(forgot, R.id.forgot_email_field, member[0]);
        // The map carries the old, new and confirmation passwords, and the same map is handed to
        // both tasks.
        HashMap<String, String> passwords = new HashMap<>();
        passwords.put("oldPassword", "secret1");
        passwords.put("newPassword", "secret2");
        passwords.put("confirmPassword", "secret2");
        // The callbacks record into a two-slot array because a lambda or anonymous class can only
        // capture effectively final locals: slot 0 is for the password change and slot 1 for
        // registration.
        String[] heard = new String[2];
        // All three requests run inside withoutConnection, and the wait ends only when the
        // forgot-password toast and both callbacks have arrived.
        withoutConnection(() -> {
            forgot.findViewById(R.id.forgot_submit_btn).performClick();
            new ResetPasswordTask(app, passwords, new ResetPasswordTask.Callback() {
                @Override public void onSuccess() { heard[0] = "changed"; }
                @Override public void onFailure() { heard[0] = "not changed"; }
            }).execute();
            new RegisterTask(app, passwords, new RegisterTask.Callback() {
                @Override public void onSuccess() { heard[1] = "registered"; }
                @Override public void onFailure(String message) { heard[1] = message; }
            }).execute();
            waitFor(() -> ShadowToast.shownToastCount() == 1 && heard[0] != null && heard[1] != null);
        });
        // The forgot screen and RegisterTask report the same message, the forgot button is usable
        // again, and the old password still works because no change reached the server.
        assertEquals("Bad request, Try again later.", toast());
        assertTrue(forgot.findViewById(R.id.forgot_submit_btn).isEnabled());
        assertEquals("not changed", heard[0]);
        assertEquals("Bad request, Try again later.", heard[1]);
        assertEquals(200, tokenStatus(member[0], "secret1"));
    }

    @Test
    public void changePasswordRefusesBadFieldsAndAWrongOldPassword() {
        String[] member = newMember();
        registerOnServer(member[0], member[1], "secret1");
        signIn(member[0], "secret1");
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, new Intent(app, ResetPasswordActivity.class));
        View submit = reset.findViewById(R.id.reset_password_submit_btn);

        // Local checks run in order: old password present, new password present, new password at
        // least 6 characters, confirmation present, confirmation matching. None of them shows a
        // toast.
        submit.performClick();
        assertEquals("Please enter the old password", error(reset, R.id.current_password_field).toString());
        type(reset, R.id.current_password_field, "wrong99");
        submit.performClick();
        assertEquals("Enter the new password", error(reset, R.id.new_password_field).toString());
        type(reset, R.id.new_password_field, "abc12");
        submit.performClick();
        assertEquals("The Password must be at least 6 characters long.", error(reset, R.id.new_password_field).toString());
        type(reset, R.id.new_password_field, "secret2");
        submit.performClick();
        assertEquals("Confirm the password", error(reset, R.id.confirm_password_field).toString());
        type(reset, R.id.confirm_password_field, "secret3");
        submit.performClick();
        assertEquals("Password mismatch", error(reset, R.id.confirm_password_field).toString());
        assertEquals(0, ShadowToast.shownToastCount());

        type(reset, R.id.confirm_password_field, "secret2");
        // With valid fields the request reaches the server, which refuses wrong99; the refusal
        // appears as a toast while the member stays signed in on the same screen.
        submit.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Incorrect Password.", toast());
        assertTrue(Utils.hasUserToken(app));
        assertFalse(reset.isFinishing());
        assertEquals(200, tokenStatus(member[0], "secret1"));
    }
}
