/*
 * Collects sign-up details, checks them field by field and then takes one of two paths depending
 * on the referral code. With a referral code, ReferralCodeValidation checks the code first; for
 * calling code 91 only, a six-digit OTP is sent by SMS and the collected hashMap is handed to
 * OtpVerificationActivity. With no referral code, RegisterTask creates the account, LoginTask
 * signs in with the same email and password, and checkSubscription stores the subscription state,
 * records acceptance of the legal agreement and opens the next screen. genratedOTP is remade in
 * onCreate and onResume and copied into hashMap on every submit.
 */
package com.android.swingtraderindia.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.swingtraderindia.JavaApiManager;
import com.android.swingtraderindia.R;
import com.android.swingtraderindia.SwtApiUtil;
import com.android.swingtraderindia.asyncTask.GetUserInformationTask;
import com.android.swingtraderindia.asyncTask.LoginTask;
import com.android.swingtraderindia.asyncTask.ReferralCodeValidation;
import com.android.swingtraderindia.asyncTask.RegisterTask;
import com.android.swingtraderindia.asyncTask.SubscriptionCheckTask;
import com.android.swingtraderindia.utils.Constants;
import com.android.swingtraderindia.utils.FontUtils;
import com.android.swingtraderindia.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {
    private EditText mFullNameField;
    private EditText mEmailField;
    private EditText mPasswordField;
    private EditText mConfirmPasswordField;
    private EditText mMobileNumberField;
    private EditText mReferralField;
    private CheckBox mTermsCheckBox;
    private Button registerBtn;
    RegisterTask registerTask;

    private Context mContext;
    TextView tv_tnc;
    private CountryCodePicker mCodePicker;
    ProgressDialog progressDialog;
    ReferralCodeValidation referralCodeValidation;
    /**
     * Six-digit code made on the device by getRandomNumberString; the same value goes into hashMap
     * as otpnumber and into the SMS text, so both come from this one field.
     */
    String genratedOTP;
    Call<String> otpValidationApi;
    Call<String> getLegalAgreement, saveLegalAgreement;
    SubscriptionCheckTask subscriptionCheckTask;
    /**
     * Reused across taps: each submit overwrites the same keys, and the RegisterTask, LoginTask
     * and OTP callbacks read it later.
     */
    final HashMap<String, String> hashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        progressDialog = new ProgressDialog(this);
        mContext = this;
        LinearLayout baseLayout = findViewById(R.id.register_base_layout);
        LinearLayout termsLayout = findViewById(R.id.terms_conditions_layout);
        tv_tnc = findViewById(R.id.register_terms_text);
        registerBtn = findViewById(R.id.register_btn);
        ImageButton backButton = findViewById(R.id.toolbar_back_btn);
        mFullNameField = findViewById(R.id.register_full_name_field);
        mEmailField = findViewById(R.id.register_email_field);
        mPasswordField = findViewById(R.id.register_password_field);
        mConfirmPasswordField = findViewById(R.id.register_confirm_password_field);
        mMobileNumberField = findViewById(R.id.register_mobile_number_field);
        mReferralField = findViewById(R.id.register_referral_field);
        mTermsCheckBox = findViewById(R.id.register_terms_check_box);
        mCodePicker = findViewById(R.id.sign_up_country_code);
        FontUtils.setLightFont(baseLayout, mContext);
        FontUtils.setRegularFont(termsLayout, mContext);
        registerBtn.setTypeface(FontUtils.getLatoBold(mContext));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(view -> finish());
        genratedOTP = getRandomNumberString();
        // The register button is enabled only while the terms box is ticked, and unticking it
        // disables the button again.
        mTermsCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> registerBtn.setEnabled(isChecked));
    }


    /**
     * Checks run top to bottom and return at the first failure with an inline error and focus on
     * that field, so only one field is flagged per tap.
     */
    public void onRegisterClicked(View view) {
        if (mFullNameField.getText().toString().isEmpty()) {
            mFullNameField.setError("Enter name");
            mFullNameField.requestFocus();
            return;
        }

        if (!Utils.isEmail(mEmailField.getText().toString())) {
            mEmailField.setError("Enter a valid email address");
            mEmailField.requestFocus();
            return;
        }

        if (mPasswordField.getText().toString().trim().isEmpty()) {
            mPasswordField.setError("Enter password");
            mPasswordField.requestFocus();
            return;
        }

        // Length is measured after trimming, so a password of "  abc12 " counts as 5 characters
        // and is rejected.
        if (mPasswordField.getText().toString().trim().length() < 6) {
            mPasswordField.setError("The Password must be at least 6 characters long.");
            mPasswordField.requestFocus();
            return;
        }

        if (mConfirmPasswordField.getText().toString().trim().isEmpty()) {
            mConfirmPasswordField.setError("re-enter password");
            mConfirmPasswordField.requestFocus();
            return;
        }

        // The match is checked on the raw, untrimmed text, so both fields must be identical
        // character for character.
        if (!mConfirmPasswordField.getText().toString().equals(mPasswordField.getText().toString())) {
            mConfirmPasswordField.setError("Password mismatch");
            mConfirmPasswordField.requestFocus();
            return;
        }

        // The field is overwritten with the national form before the check below, so the
        // validation and every value built from the field use the normalised number.
        mMobileNumberField.setText(Utils.getNationalNumber(this, mMobileNumberField.getText().toString(), mCodePicker.getSelectedCountryNameCode()));

        if (!Utils.isValidMobileNumber(this, mMobileNumberField.getText().toString(), mCodePicker.getSelectedCountryNameCode())) {
            mMobileNumberField.setError("Enter a valid mobile number");
            mMobileNumberField.requestFocus();
            return;
        }

        // Passwords are stored trimmed here, while the email and name are stored as typed.
        hashMap.put("email", mEmailField.getText().toString());
        hashMap.put("password", mPasswordField.getText().toString().trim());
        hashMap.put("confirmPassword", mConfirmPasswordField.getText().toString().trim());
        hashMap.put("fullName", mFullNameField.getText().toString());
        hashMap.put("referralCode", mReferralField.getText().toString().trim());
        // Both referral keys receive the same typed code.
        hashMap.put("membersReferalCode", mReferralField.getText().toString().trim());
        // mobileNumber joins the plus-prefixed calling code with the national number; for example,
        // +91 and 9876543210 give +919876543210. mobile keeps only the national part, and
        // countryCode holds the digits without the plus.
        hashMap.put("mobileNumber", mCodePicker.getSelectedCountryCodeWithPlus() + mMobileNumberField.getText().toString());
        hashMap.put("countryCode", mCodePicker.getSelectedCountryCode());
        hashMap.put("otpnumber", genratedOTP);
        hashMap.put("mobile", mMobileNumberField.getText().toString());

        // When offline, the tap only shows a snackbar whose action opens system settings, and
        // nothing is sent.
        if (Utils.isOnline(mContext)) {
            // tv_tnc stays disabled while a request runs; it is enabled again when registration
            // fails and in onResume.
            tv_tnc.setEnabled(false);
            progressDialog.setMessage("Loading please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            final String referCode = mReferralField.getText().toString();
            // A non-empty referral code takes the validation and OTP path, while an empty one
            // registers directly through RegisterTask.
            if (referCode != null && !referCode.isEmpty()) {
                // A code containing a dot is rejected without a server call and shows the same
                // message as a server rejection.
                if (!referCode.contains(".")) {
                    referralCodeValidation = new ReferralCodeValidation(mContext, referCode, new ReferralCodeValidation.Callback() {
                        @Override
                        public void OnSuccess(boolean Is_validate) {
                            if (Is_validate) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // Only calling code 91 gets an OTP by SMS; any other country stops
                                // here with a message, and the dialog has already been dismissed.
                                if (mCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
                                    genrateOtpForUser();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Not allowed to send international messages.", Toast.LENGTH_SHORT).show();
                                }
                            } else { // if user got false from the server
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(getApplicationContext(), "Referral code is invalid", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(String message) { // another condition when user passed the invalid referCode
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Log.d("TAG", "refer code is in faliure : " + referCode);
                            Toast.makeText(getApplicationContext(), "Referral code is invalid", Toast.LENGTH_SHORT).show();
                        }
                    });
                    referralCodeValidation.execute();
                } else { // another condition when user passed the invalid referCode
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Log.d("TAG", "refer code is in faliure : " + referCode);
                    Toast.makeText(getApplicationContext(), "Referral code is invalid", Toast.LENGTH_SHORT).show();
                }
            } else {
                registerTask = new RegisterTask(mContext, hashMap, new RegisterTask.Callback() {
                    @Override
                    public void onSuccess() {
                        // Signs in with the email and password from hashMap, so the login uses
                        // exactly the trimmed password that was registered.
                        new LoginTask(mContext, hashMap.get("email"), hashMap.get("password"), new LoginTask.Callback() {
                            @Override
                            public void onSuccess() {
                                // checkSubscription runs alongside this GetUserInformationTask and
                                // starts another one of its own when its check succeeds.
                                checkSubscription();
                                new GetUserInformationTask(mContext).execute();
                            }

                            @Override
                            public void onFailure(String message) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }
                        }).execute();
                    }

                    @Override
                    public void onFailure(String message) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        String failureMessage;
                        // Server messages are mapped to fixed texts. A message containing "The
                        // request is invalid" means the email is taken, the exact bad-request text
                        // is shown as it is, and anything else is reported as a taken mobile
                        // number.
                        if (message.contains("The request is invalid")) {
                            failureMessage = "User with Email id already exists.";
                        } else if (message.equals("Bad request, Try again later.")) {
                            failureMessage = message;
                        } else {
                            failureMessage = "User with mobile number already exists.";
                        }
                        Toast.makeText(mContext, failureMessage, Toast.LENGTH_SHORT).show();
                        // Enables tv_tnc again so the user can read the terms and retry.
                        tv_tnc.setEnabled(true);
                    }
                });
                registerTask.execute();
            }
        } else {
            // The snackbar's action opens system settings in a new task.
            Snackbar.make(findViewById(R.id.register_base_layout_base), R.string.not_connected_to_internet, Snackbar.LENGTH_LONG)
                    .setAction(R.string.connect_to_internet, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    /**
     * tv_tnc is disabled for 200 ms while the terms page opens in WebViewActivity, using the URL
     * from Constants.
     */
    public void onTermsClicked(View view) {
        tv_tnc.setEnabled(false);

        new Handler().postDelayed(() -> tv_tnc.setEnabled(true), 200);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", Constants.GET_TERMS_CONDITION_URL());
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks any running registration to cancel when the screen leaves the foreground.
        if (registerTask != null) {
            registerTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh OTP is made each time the screen returns, for example after backing out of
        // OtpVerificationActivity, so the next submit stores and sends a new code.
        genratedOTP = getRandomNumberString();
        tv_tnc.setEnabled(true);
    }

    /**
     * Runs after a successful login. On success it dismisses the dialog, stores the subscription
     * flag, fetches user information, starts recording the legal agreement in the background and
     * leaves for the next screen without waiting for that request.
     */
    private void checkSubscription() {
        subscriptionCheckTask = new SubscriptionCheckTask(this, new SubscriptionCheckTask.Callback() {
            @Override
            public void OnSuccess(boolean hasSubscription) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(mContext, "Registration success", Toast.LENGTH_SHORT).show();
                // Stored first so that the Utils.isSubscribed check further down reads this same
                // value.
                Utils.setSubscribed(RegisterActivity.this, hasSubscription);
                new GetUserInformationTask(RegisterActivity.this).execute();
                //get aggreement
                getLegalAgreement = JavaApiManager.getSWTIbaseUrl().getUserLegalAgreement("TSI", Utils.getUserId(RegisterActivity.this));
                SwtApiUtil.apiRequest(getLegalAgreement, ((response, error) -> {
                    try {
                        // The id is read from the nested response object; a null or malformed
                        // response throws into the catch below, which shows the not-saved message.
                        JSONObject responseObject = new JSONObject(response).getJSONObject("response");
                        Log.d("getLegalAgreement", "response is:" + responseObject);

                        JsonObject jsonobj = new JsonObject();
                        jsonobj.addProperty("memberId", Utils.getUserId(RegisterActivity.this));
                        jsonobj.addProperty("legalAgreementId", responseObject.getString("id"));
                        // isAccepted is sent as 1 for the fetched agreement id, which marks that
                        // agreement as accepted for this member.
                        jsonobj.addProperty("isAccepted", 1);
                        //hit the save api
                        saveLegalAgreement = JavaApiManager.getSWTIbaseUrl().saveLegalAgreement(jsonobj);
                        SwtApiUtil.apiRequest(saveLegalAgreement, (saveResponse, saveError) -> {
                            // A null save response counts as failure and shows the not-saved
                            // toast, while a non-null one is only logged.
                            if (saveResponse != null) {
                                Log.d("TAG", "response is :" + new Gson().toJson(saveResponse));
                            } else {
                                Toast.makeText(RegisterActivity.this, "Your Legal Agreement Accept request not saved", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(RegisterActivity.this, "Your Legal Agreement Accept request not saved", Toast.LENGTH_SHORT).show();
                    }
                }));

                // Unsubscribed users go to SignUpSuccessActivity and subscribed ones to
                // MainActivity; both intents clear the task, so Back cannot return to
                // registration.
                if (!Utils.isSubscribed(mContext)) {
                    Intent intent = new Intent(mContext, SignUpSuccessActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onFailure(String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
        subscriptionCheckTask.execute();
    }

    /**
     * Sends the OTP by SMS through the string OTP service and, on success, opens
     * OtpVerificationActivity with hashMap; no progress dialog is shown for this request.
     */
    private void genrateOtpForUser() {
        try {
            // The destination is the calling code followed by the national number without a plus,
            // and the message text embeds genratedOTP, the same value stored as otpnumber.
            otpValidationApi = JavaApiManager.getStringOtpApiService().otpValidation("YOUR_SMS_USERNAME", "YOUR_SMS_PASSWORD", mCodePicker.getSelectedCountryCode() + mMobileNumberField.getText().toString(), "",
                    "TRDRSM", "Sign Up OTP for TraderSmith: " + genratedOTP + "-Example Advisory Co", "");
            otpValidationApi.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Success needs both HTTP 200 and a body equal to "Sent." ignoring case; any
                    // other code or body shows the retry message.
                    if (response.code() == HttpURLConnection.HTTP_OK && "Sent.".equalsIgnoreCase(response.body())) {
                        Intent intent = new Intent(RegisterActivity.this, OtpVerificationActivity.class);
                        // HashMap is Serializable, so the whole sign-up map travels as a single
                        // extra named signUpData.
                        intent.putExtra("signUpData", hashMap);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "OTP could not be sent, please try again.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    t.printStackTrace();
                    Toast.makeText(mContext, "OTP could not be sent, please try again.", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // This catch only covers building and enqueuing the call; network errors arrive in
            // onFailure above.
            e.printStackTrace();
        }
    }

    /**
     * SecureRandom.nextInt(999999) returns a value from 0 to 999998, and %06d pads it to six
     * digits; for example, 4217 becomes 004217.
     */
    private static String getRandomNumberString() {
        SecureRandom rnd = new SecureRandom();
        @SuppressLint("DefaultLocale") String randomString = String.format("%06d", rnd.nextInt(999999));
        return randomString;
    }
}
