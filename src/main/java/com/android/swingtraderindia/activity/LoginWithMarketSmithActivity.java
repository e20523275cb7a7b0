/*
 * Signs a user in with a MarketSmith India id and password by chaining asynchronous tasks, each
 * started from the previous one's success callback: login, then saving the provider link, then a
 * subscription check, then a third-party-user lookup that finally opens MainActivity. The progress
 * dialog and the sign-in button are shared across the chain. Each failure before the third-party
 * lookup dismisses the dialog and re-enables the button so the user can retry. Task references are
 * kept in fields so onPause can cancel the ones in flight.
 */
package com.android.swingtraderindia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.asyncTask.GetThirdPartyUser;
import com.android.swingtraderindia.asyncTask.GetUserInformationTask;
import com.android.swingtraderindia.asyncTask.LoginWithMarketSmithTask;
import com.android.swingtraderindia.asyncTask.SaveProviderDataTask;
import com.android.swingtraderindia.asyncTask.SubscriptionCheckTask;
import com.android.swingtraderindia.utils.FontUtils;
import com.android.swingtraderindia.utils.Utils;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

/**
 * Lets you login with Market Smith India Credentials
 */
public class LoginWithMarketSmithActivity extends AppCompatActivity {

    GetThirdPartyUser getThirdPartyUser;
    GetUserInformationTask getUserInformationTask;
    LoginWithMarketSmithTask loginWithMarketSmithTask;
    SaveProviderDataTask saveProviderDataTask;
    SubscriptionCheckTask subscriptionCheckTask;
    ProgressDialog progressDialog;
    private EditText mMsPasswordField;
    private EditText mMSIdFiled;
    Button signInBtn;
    private Context mContext;
    /**
     * Static, so it is replaced each time onCreate runs and is shared by every instance of this
     * screen.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_market_smith);
        mContext = LoginWithMarketSmithActivity.this;
        // Created once here and reused by every step of the sign-in chain, which is why the
        // callbacks only show and dismiss it.
        progressDialog= new ProgressDialog(mContext);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        TextView backBtn = findViewById(R.id.back_text);

        mMSIdFiled = findViewById(R.id.ms_id_field);
        mMsPasswordField = findViewById(R.id.ms_password_field);
        signInBtn = findViewById(R.id.ms_sign_in_btn);

        // Fonts are applied in code rather than in the layout.
        backBtn.setTypeface(FontUtils.getLatoRegular(mContext));
        mMSIdFiled.setTypeface(FontUtils.getLatoLight(mContext));
        mMsPasswordField.setTypeface(FontUtils.getLatoLight(mContext));
        signInBtn.setTypeface(FontUtils.getLatoBold(mContext));
    }

    /**
     * Referenced by name from the layout's click handler, so the public signature must stay as it
     * is.
     */
    public void onBackClicked(View view ){
        finish();
    }

    /**
     * Also wired from the layout, so it takes the tapped View even though it never uses it.
     */
    public void onMSSignInClicked( View view ){
        // The check is on untrimmed text, so an id made only of spaces passes and is sent to the
        // login task.
        if( mMSIdFiled.getText().toString().isEmpty() ){
            mMSIdFiled.setError("Enter Market Smith India Id");
            mMSIdFiled.requestFocus();
            return;
        }
        if( mMsPasswordField.getText().toString().isEmpty()){
            mMsPasswordField.setError("Enter a valid password");
            mMsPasswordField.requestFocus();
            return;
        }

        // The MarketSmith id is sent under the key "email"; the login task receives exactly these
        // two keys.
        HashMap<String, String > hm = new HashMap<>();
        hm.put("email", mMSIdFiled.getText().toString());
        hm.put("password", mMsPasswordField.getText().toString());

        if (Utils.isOnline(mContext)) {
            // Disabled for the whole chain so a second tap cannot start a parallel login; every
            // failure callback turns it back on.
            signInBtn.setEnabled(false);
            progressDialog.setMessage("Loading please wait...");
            // Not cancelable, so the user cannot dismiss it and tap again while the tasks run.
            progressDialog.setCancelable(false);
            progressDialog.show();
            loginWithMarketSmithTask = new LoginWithMarketSmithTask(mContext, hm, new LoginWithMarketSmithTask.Callback() {
                @Override
                public void onSuccess(String userId, String userName) {
                    // The login result is mapped into the provider record: the user id fills both
                    // UserId and ProviderUserId, and the returned user name is stored as Email.
                    HashMap<String, String > inputData = new HashMap<>();
                    inputData.put("UserId", userId);
                    inputData.put("Provider", "marketsmith");
                    inputData.put("Email", userName);
                    inputData.put("ProviderUserId", userId);

                    saveProviderDataTask = new SaveProviderDataTask(mContext, inputData, new SaveProviderDataTask.Callback() {
                        @Override
                        public void onSuccess() {
                            subscriptionCheckTask = new SubscriptionCheckTask(mContext, new SubscriptionCheckTask.Callback() {
                                @Override
                                public void OnSuccess(boolean isSubscribed) {
                                    // The dialog is dismissed here, before the third-party lookup
                                    // starts, so that last step runs with no dialog on screen.
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // The subscription flag is stored before any later step reads
                                    // it.
                                    Utils.setSubscribed(mContext, isSubscribed);

                                    new GetUserInformationTask(mContext).execute();

                                    // The same login is recorded three times: the app's own
                                    // Firebase log, a Firebase "login" event, and a Facebook
                                    // completed-registration event.
                                    Utils.sendFireBaseLog(mContext, "LOGIN WITH MSI");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("login", "LOGIN WITH MSI");
                                    mFirebaseAnalytics.logEvent("login", bundle);
                                    logCompletedRegistrationEvent("MarketSmithLogin");
                                    // Navigation happens only after this lookup finishes, in
                                    // either of its callbacks.
                                    thirdPartyUser();
                                }

                                @Override
                                public void onFailure(String reason) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    signInBtn.setEnabled(true);
                                }
                            });
                            subscriptionCheckTask.execute();
                        }

                        @Override
                        public void onFailure() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            signInBtn.setEnabled(true);
                            // Only this failure shows a fixed message; the login failure shows the
                            // reason returned by the task.
                            Toast.makeText(mContext, "Something Went Wrong", Toast.LENGTH_LONG).show();
                        }
                    });
                    saveProviderDataTask.execute();
                }

                @Override
                public void onFailure(String reason) {
                    Toast.makeText(mContext,reason,Toast.LENGTH_SHORT).show();
                    signInBtn.setEnabled(true);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
            loginWithMarketSmithTask.execute();
        } else {
            // When offline, nothing is sent; the snackbar's action opens the system Settings
            // screen.
            Snackbar.make(findViewById(R.id.login_smi_baselayout), R.string.not_connected_to_internet, Snackbar.LENGTH_LONG).setAction(R.string.connect_to_internet, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Show settings screen if the user chooses to enable Internet access
                    Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    // NEW_TASK lets Settings open in its own task.
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(settingsIntent);
                }
            }).show();
        }
    }
    /**
     * Sends the standard Facebook completed-registration event, with the given method string as
     * its registration-method parameter.
     */
    private void logCompletedRegistrationEvent(String registrationMethod) {
        Bundle parameters = new Bundle();
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }

    @Override
    protected void onPause() {
        // Each task field is checked for null because a field is only set once its step has been
        // reached.
        super.onPause();
        if (getUserInformationTask != null) {
            getUserInformationTask.cancel(true);
        }
        if (loginWithMarketSmithTask != null) {
            loginWithMarketSmithTask.cancel(true);
        }
        if (subscriptionCheckTask != null) {
            subscriptionCheckTask.cancel(true);
        }
        if (saveProviderDataTask != null) {
            saveProviderDataTask.cancel(true);
        }
    }
    /**
     * Final step of the sign-in chain: it stores the third-party flag and opens MainActivity.
     */
    private void thirdPartyUser(){
        getThirdPartyUser = new GetThirdPartyUser(this, new GetThirdPartyUser.Callback() {

            @Override
            public void OnSuccess(boolean isThirdPartyUser) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Stored only on success; on failure the flag keeps whatever value it already had.
                Utils.setThirdPartyUser(LoginWithMarketSmithActivity.this,isThirdPartyUser);

                Log.d("TAG", "the third party user is :" + isThirdPartyUser);

                final Intent intent = new Intent(mContext, MainActivity.class);
                // CLEAR_TASK with NEW_TASK makes MainActivity the only activity in a fresh task,
                // so Back cannot return to this login screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(String reason) {
                if( (progressDialog != null) && progressDialog.isShowing() ) {
                  progressDialog.dismiss();
                }
                // A failed lookup still counts as a finished login and goes to MainActivity the
                // same way.
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        getThirdPartyUser.execute();
    }
}
