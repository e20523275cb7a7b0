/*
 * Confirms a phone number during sign-up by comparing the code the user types with an expected
 * six-digit code taken from the sign-up data passed in the launching intent. When they match, it
 * registers the user, logs in with the same email and password, then checks the subscription to
 * choose between SignUpSuccessActivity and MainActivity. Resend generates a new code, replaces the
 * expected one, and sends it by SMS through a Retrofit service. The sign-up map and the expected
 * code are fields shared by the submit handler, the resend handler and the SMS call.
 */
package com.android.swingtraderindia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.swingtraderindia.JavaApiManager;
import com.android.swingtraderindia.R;
import com.android.swingtraderindia.asyncTask.GetUserInformationTask;
import com.android.swingtraderindia.asyncTask.LoginTask;
import com.android.swingtraderindia.asyncTask.RegisterTask;
import com.android.swingtraderindia.asyncTask.SubscriptionCheckTask;
import com.android.swingtraderindia.utils.Utils;

import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpVerificationActivity extends AppCompatActivity {

    ImageView backBtn;
    EditText etOTP;
    String etOtpValue;
    /**
     * The code the input must match. It starts as the value from the intent and is replaced on
     * each resend.
     */
    String genratedOTP;
    TextView tvErrormsg;
    Button btnSubmit, btnResent;
    private ProgressDialog progressDialog;
    Call<String> otpValidationApi;
    /**
     * Sign-up data from the intent. It supplies the expected code, the registration fields, the
     * login credentials and the SMS recipient.
     */
    HashMap<String, String> hm;
    Context mContext;
    RegisterTask registerTask;
    SubscriptionCheckTask subscriptionCheckTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);

        progressDialog = new ProgressDialog(this);
        mContext = this;
        tvErrormsg = findViewById(R.id.tv_otp_header_text);
        btnSubmit = findViewById(R.id.btn_submit_otp);
        etOTP = findViewById(R.id.et_otp_text);
        btnResent = findViewById(R.id.btn_resent_otp);

        Intent signupData = getIntent();
        Bundle bundle = signupData.getExtras();
        // Requires the intent to carry a "signUpData" extra holding a HashMap of strings; without
        // it getExtras or hm is null and this screen crashes in onCreate.
        hm = (HashMap<String,String>) bundle.get("signUpData");
        // The sender must put the first code under "otpnumber"; if it is absent, genratedOTP is
        // null and the comparison on Submit throws.
        genratedOTP =  hm.get("otpnumber");

        btnSubmit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Trimmed only for the empty check; the value compared below is untrimmed, so "
                // 123456" does not match "123456".
                if(etOTP.getText().toString().trim().isEmpty()){
                    etOTP.setError("Please enter OTP");
                    etOTP.requestFocus();
                    return;
                }

                etOtpValue = etOTP.getText().toString();

                // Exact string comparison, so leading zeros count: a stored "004213" is not
                // matched by "4213".
                if (genratedOTP.equals(etOtpValue)) {
                    progressDialog.setMessage("Loading please wait...");
                    progressDialog.setCancelable(false); // blocks UI from closing dialog
                    progressDialog.show();
                    registerTask = new RegisterTask(mContext, hm, new RegisterTask.Callback() {
                        @Override
                        public void onSuccess() {
                            // Logs in with the email and password that were just registered, read
                            // from the same map.
                            new LoginTask(mContext, hm.get("email"), hm.get("password"), new LoginTask.Callback() {
                                @Override
                                public void onSuccess() {
                                    // Dialog dismissal and navigation happen inside the
                                    // subscription check, not here.
                                    checkSubscription();
                                    new GetUserInformationTask( mContext).execute();

                                }
                                @Override
                                public void onFailure(String reason) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
                                }
                            }).execute();
                        }

                        @Override
                        public void onFailure(String reason) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // The server's generic invalid-request message is reported to the user
                            // as a duplicate email.
                            if (reason.contains("The request is invalid")){
                                reason = "User with Email id already exists.";
                            }
                            Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
                        }
                    });
                    registerTask.execute();
                } else {

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // The error is shown in the header text view, which also changes colour. A
                    // later successful match does not reset this text.
                    tvErrormsg.setText("The OTP you entered does not match with the OTP we sent. Please enter the correct OTP to proceed.");
                    tvErrormsg.setTextColor(getResources().getColor(R.color.otp_error));
                    tvErrormsg.setBackgroundColor(getResources().getColor(R.color.otp_error_bg));
                }
            }
        });

        btnResent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissed in either callback of the SMS request.
                progressDialog.setMessage("Loading please wait...");
                progressDialog.setCancelable(false); // blocks UI from closing dialog
                progressDialog.show();

                // The new code replaces the expected one before the SMS is sent, so the earlier
                // code stops matching even if sending fails.
                genratedOTP = getRandomNumberString();
                genrateOtpForUser(genratedOTP);

            }
        });

    }

    /**
     * A value such as 4213 becomes "004213", so the result is always six digits and compares
     * correctly with what the user types.
     */
    private static String getRandomNumberString() {
        // It will generate 6 digit random Number.
        // from 0 to 999998
        SecureRandom rnd = new SecureRandom();
        int number = rnd.nextInt(999999);

        // this will convert any number sequence into 6 character.
        return String.format("%06d", number);
    }

    /**
     * Final step after login: it stores the subscription flag and chooses the next screen, each in
     * a fresh task that replaces this one.
     */
    private void checkSubscription() {
        subscriptionCheckTask = new SubscriptionCheckTask(this, new SubscriptionCheckTask.Callback() {

            @Override
            public void OnSuccess(boolean isSubscribed) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(mContext, "Registration success", Toast.LENGTH_SHORT).show();
                Utils.setSubscribed(OtpVerificationActivity.this, isSubscribed);
                new GetUserInformationTask( OtpVerificationActivity.this).execute();

                // The flag is read back from Utils rather than from the callback argument, so the
                // route follows whatever setSubscribed stored.
                if (!Utils.isSubscribed(mContext)) {
                    Log.d("TAG", "user Subscribed failed: "+Utils.isSubscribed(mContext));
                    Intent intent = new Intent(mContext, SignUpSuccessActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
                else{
                    Log.d("TAG", "user Subscribed passed: "+Utils.isSubscribed(mContext));
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(String reason) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Unlike other failures, registration and login have already succeeded by this
                // point; the user stays on this screen.
                Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
            }
        });
        subscriptionCheckTask.execute();
    }

    /**
     * Genrate otp for user
     */
    private void genrateOtpForUser(String random6DigitOtp) {
        try {
            Log.d("TAG", "inside on genrated otp method :");
            // The recipient is the country code joined directly to the mobile number, and the new
            // code is embedded in the message text.
            otpValidationApi = JavaApiManager.getStringOtpApiService().otpValidation("YOUR_SMS_USERNAME", "YOUR_SMS_PASSWORD",
                    hm.get("countryCode")+hm.get("mobile"), "", "TRDRSM", "Sign Up OTP for TraderSmith: " + random6DigitOtp + "-Example Advisors", "");
            otpValidationApi.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.d("TAG", "url is :" + call.request().url() + "and response is : " + response.code() + " " + response.body());
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A successful send is recognised only by HTTP 200 with the body "Sent." (any
                    // case) and is only logged; the user sees no confirmation either way.
                    if (response.code() == HttpURLConnection.HTTP_OK && "Sent.".equalsIgnoreCase(response.body())) {
                        Log.d("TAG", "inside on response :" + response.body());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    t.printStackTrace();
                    Log.d("TAG", "inside on failure :");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "inside on catch block :");

        }
    }
}
