/*
 * Signs a user in by email and password or through Facebook, Google or Apple, then sends them to
 * the next screen. The email path checks the fields, runs LoginTask, then SubscriptionCheckTask,
 * which stores the subscription flag and starts GetUserInformationTask. After that,
 * IsRiskProfileReqiured picks the next screen. Each social path first gets a Firebase user, builds
 * a JSON of uid, email and name, and passes it to checkUserExist. That asks the backend whether
 * the email is known: known users go straight to AuthenticateFirebase, and unknown ones must first
 * give a phone number in a dialog. One shared progressDialog is shown when a flow starts and
 * dismissed on each branch that ends it, and the task fields are kept so onPause can cancel them.
 */
package com.android.swingtraderindia.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.swingtraderindia.JavaApiManager;
import com.android.swingtraderindia.R;
import com.android.swingtraderindia.SwtApiUtil;
import com.android.swingtraderindia.asyncTask.AuthenticateFirebaseTask;
import com.android.swingtraderindia.asyncTask.CheckUserExistanceTask;
import com.android.swingtraderindia.asyncTask.GetThirdPartyUser;
import com.android.swingtraderindia.asyncTask.GetUserInformationTask;
import com.android.swingtraderindia.asyncTask.IsRiskProfileReqiured;
import com.android.swingtraderindia.asyncTask.LoginTask;
import com.android.swingtraderindia.asyncTask.SubscriptionCheckTask;
import com.android.swingtraderindia.model.User;
import com.android.swingtraderindia.utils.FontUtils;
import com.android.swingtraderindia.utils.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.OAuthProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The activity is the lifecycle owner for the auto-managed Google API client and for the Firebase
 * task listeners registered with it. Because of that, those listeners are removed once the
 * activity stops.
 */
public class NativeLoginActivity extends AppCompatActivity {
    private static final String TAG = "TAG";
    private EditText mUserNameField;
    private EditText mPasswordField;
    /**
     * Entry-point links that are turned off during an email login or for 200 ms after a tap, and
     * turned back on when that login fails.
     */
    TextView dontHvAcTxt,forgotPasswordTxt;
    private Context mContext;

    /**
     * Phone-number dialog for social users the backend does not know. It is closed by its back
     * arrow or after a successful new-user authentication.
     */
    Dialog dialogPopup;

    /**
     * Single non-cancelable progress dialog shared by every login flow. Each failure callback
     * dismisses it, and success paths dismiss it before leaving the screen.
     */
    ProgressDialog progressDialog;

    LinearLayout layoutMSIlogin,btnVideolink;

    /**
     * Stored so onPause can cancel it; replaced each time a new login or social authentication
     * reaches the subscription check.
     */
    SubscriptionCheckTask subscriptionCheckTask;
    LoginTask loginTask;
    /**
     * Static, and set in onCreate before any login can fire the "login" event that uses it.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;
    GetUserInformationTask getUserInformationTask;
    IsRiskProfileReqiured isRiskProfileReqiured;

    // Creating FirebaseAuth object.
    public FirebaseAuth firebaseAuth;
    ImageView loginFacebook, appleLogin;
    // Creating RequestCode number for onActivityResult() method.
    public static final int RequestSignInCode = 7;

    // Creating CallbackManager for Facebook.
    CallbackManager callbackManager;
    /**
     * Facebook login button; the custom Facebook handler starts its flow through performClick.
     */
    LoginButton loginButton;
    /**
     * Built in initGoogleData and used both to launch the Google picker and to sign out of Google.
     */
    public GoogleApiClient googleApiClient;
    ImageView loginGoogle;
    AuthenticateFirebaseTask authenticateFirebaseTask;
    CheckUserExistanceTask checkUserExistanceTask;
    GetThirdPartyUser getThirdPartyUser;

    /**
     * Collects Provider, Email, ProviderUserId, Name and, for new users, PhoneNumber for
     * AuthenticateFirebase. It is never cleared, so keys from an earlier attempt stay in it for
     * the life of this activity.
     */
    HashMap<String, String> newUserMap = new HashMap<>();
    /**
     * Retrofit call for the registration email; it is kept only long enough to be handed to
     * SwtApiUtil.apiRequest.
     */
    Call<String> registerEmail;

    /**
     * Inflates the layout, applies fonts, starts Firebase and the Facebook SDK, builds the Google
     * client, and wires the Facebook login button to callbackManager. onActivityResult needs
     * callbackManager, so it must exist before any Facebook login result arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_login);
        // Kept as a field so the inner callbacks and tasks can use the activity as their Context.
        mContext=this;
        progressDialog = new ProgressDialog(this);
        mUserNameField = findViewById(R.id.user_name_field);
        mPasswordField = findViewById(R.id.password_field);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        forgotPasswordTxt=findViewById(R.id.forgot_password_text);
        Button signInButton=findViewById(R.id.sign_in_btn);
        TextView loginWithSmText=findViewById(R.id.login_with_sm_text);
        layoutMSIlogin=findViewById(R.id.login_with_market_smith_layout);

        // These local TextViews are used only for fonts, and inside onCreate they hide the
        // ImageView fields with the same names.
        TextView loginFacebook=findViewById(R.id.login_with_fb_text);
         TextView loginGoogle=findViewById(R.id.login_with_google_text);
        dontHvAcTxt=findViewById(R.id.dont_hv_account_txt);
        btnVideolink=findViewById(R.id.btn_videolink);
        appleLogin=findViewById(R.id.login_apple);

        mUserNameField.setTypeface(FontUtils.getLatoLight(mContext));
        mPasswordField.setTypeface(FontUtils.getLatoLight(mContext));
        forgotPasswordTxt.setTypeface(FontUtils.getLatoRegular(mContext));
        signInButton.setTypeface(FontUtils.getLatoBold(mContext));
        loginWithSmText.setTypeface(FontUtils.getLatoBold(mContext));

        loginFacebook.setTypeface(FontUtils.getLatoBold(mContext));
        loginGoogle.setTypeface(FontUtils.getLatoBold(mContext));
        dontHvAcTxt.setTypeface(FontUtils.getLatoRegular(mContext));

        // Firebase is initialised before FirebaseAuth.getInstance below, which needs a default
        // app.
        FirebaseApp.initializeApp(this);

        // Initialize fb SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Getting instance of Firebase Auth.
        firebaseAuth = FirebaseAuth.getInstance();

        // Calling method to initialize google data.
        initGoogleData();
        loginButton=findViewById(R.id.login_button);
        // Passing required Facebook permission using LoginButton class.
        loginButton.setReadPermissions("public_profile email");

        loginButton.setReadPermissions("email");

        // Adding callback in CallbackManager.
        callbackManager = CallbackManager.Factory.create();
        // Apple sign-in is wired in code; onClickAppleLogin shows the progress dialog and then
        // attaches to or starts the provider flow.
        appleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickAppleLogin();
            }
        });

        // Registering the Facebook login callback.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // Facebook login succeeded. The "me" request runs next, and only its completion moves
            // the flow on.
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Graph response is not read. handleFacebookSignInResult takes the token again
                // from AccessToken.getCurrentAccessToken, which the successful login has just set.
                GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),  new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                handleFacebookSignInResult();
                            }
                        }).executeAsync();

            }
            // When the user cancels, the progress dialog has not been shown yet, because
            // handleFacebookSignInResult shows it, so nothing needs undoing.
            @Override
            public void onCancel() {
            }
            @Override
            public void onError(FacebookException exception){
                if (exception instanceof FacebookAuthorizationException){
                    // User has logged in with different Facebook account using LoginButton.
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();

                }
            }
        });


    }
    // handling FB sign in response
    public void handleFacebookSignInResult() {
        // Any exception from the sign-in setup is caught and printed, so a failure here leaves the
        // screen as it was.
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // Without a current token, the branch at the end shows error "1" as a toast; the
            // progress dialog is never shown on that path.
            if (hasAccessToken()) {
                // show() can throw when the activity window is no longer valid, so it is guarded
                // and the sign-in goes on even if it fails.
                try {
                    progressDialog.setMessage("Loading please wait...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Turns the Facebook token into a Firebase credential; a successful sign-in with
                // it makes FirebaseAuth's current user the one read below.
                AuthCredential authCredential = FacebookAuthProvider.getCredential(accessToken.getToken());
                Log.d(TAG, "auth credential is :" +authCredential.getProvider());
                // The listener is bound to this activity, so it is dropped if the activity stops
                // before Firebase answers.
                FirebaseAuth.getInstance().signInWithCredential(authCredential).addOnCompleteListener(this, new OnCompleteListener() {
                    @Override
                    public void onComplete( Task authResultTask) {
                        if(authResultTask.isSuccessful()){
                            try {
                                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                JSONObject jsonObject = new JSONObject();

                                jsonObject.put("success", true);
                                jsonObject.put("uid", user.getUid());
                                jsonObject.put("name", user.getDisplayName());
                                String emailId= user.getEmail();
                                jsonObject.put("email", emailId);
                                Log.d(TAG, "email id is :" +emailId);

                                String info = new Gson().toJson(user.getEmail());
                                Log.d("facebook data",info+" data is   :"+jsonObject.toString());
                                // The email is the key for the backend lookup in checkUserExist. A
                                // Facebook account without one stops here with a message, and no
                                // backend call is made.
                                if(emailId==null){
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    AlertDialog.Builder alert = new AlertDialog.Builder(NativeLoginActivity.this);
                                    alert.setCancelable(false);
                                    alert.setMessage("Facebook Authentication Failed, Please try adding Your Email id in facebook and Retry!");
                                    alert.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
                                    alert.show();
                                }else
                                {
                                    checkUserExist("facebook",jsonObject,user);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else if(authResultTask.getException() instanceof FirebaseAuthUserCollisionException) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            String errorCode =  ((FirebaseAuthUserCollisionException) authResultTask.getException()).getErrorCode();
                            if (errorCode.equals("ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL")) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(NativeLoginActivity.this);
                                alert.setCancelable(false);
                                alert.setMessage("Account already exists with different Provider");
                                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alert.show();
                            }
                        }
                        else{
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // Any other Firebase failure is reported with error code "2".
                            sendErrorCallBackResult("2", "Firebase Authentication Failed");
                        }

                    }
                });
            }else{
                sendErrorCallBackResult("1", "User token not present");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a success=false result with the given code and message, and shows the message to the
     * user as a short toast. In this file the codes are "1" for a missing Facebook token and "2"
     * for a failed Firebase sign-in.
     */
    public void sendErrorCallBackResult(String errorCode,String errorMessage){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success",false);
            jsonObject.put("errorCode",errorCode);
            jsonObject.put("errorMessage",errorMessage);
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {

        }
    }
    /**
     * True whenever the Facebook SDK holds a current token; only a null check is made, so an
     * expired token still counts.
     */
    private boolean hasAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }
    /**
     * The ID token request for the web client ID is what gives GoogleSignInAccount.getIdToken a
     * value for FirebaseUserAuth. enableAutoManage ties the client's connect and disconnect to
     * this activity's lifecycle.
     */
    private void initGoogleData() {
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleApiClient = new GoogleApiClient.Builder(NativeLoginActivity.this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed( ConnectionResult connectionResult) {

                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API,googleSignInOptions)
                .build();
    }

    /**
     * Opens the Google account picker; its result returns to onActivityResult under
     * RequestSignInCode.
     */
    public void UserSignInMethod(){
        // Creating an Intent object which will sign in user using google signin API.
        Intent AuthIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(AuthIntent, RequestSignInCode);
    }
    /**
     * Signs out of Firebase and Google, then reopens the picker from the sign-out result callback.
     * This makes the user choose an account again, and the picker opens only after the old session
     * is cleared.
     */
    public void googleSignOut(){
        try {
            firebaseAuth.signOut();
            Auth.GoogleSignInApi.signOut(googleApiClient)
                    .setResultCallback(new ResultCallback() {
                        @Override
                        public void onResult( Result result) {
                            // User is successfully Sign Out.
                            UserSignInMethod();
                        }
                    });
        } catch (Exception e) {
            // Exceptions are only logged, so a failed sign-out leaves the user on this screen
            // without reopening the picker.
            Log.d(TAG, "fatel- exception is : "+e);
        }
    }
    /**
     * LoginManager.logOut runs without a callback here, so the fresh Facebook login is started
     * straight after it.
     */
    public void facebookSignOut()
    {
        firebaseAuth.signOut();
        LoginManager.getInstance().logOut();
        loginButton.performClick();
    }
    /**
     * Disabled for 200 ms so that a double tap does not open two registration screens.
     */
    public void onDontHaveAccountClicked(View view) {
         dontHvAcTxt.setEnabled(false);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dontHvAcTxt.setEnabled(true);
            }
        }, 200);
        startActivity(new Intent(mContext, RegisterActivity.class));
    }
    /**
     * Same 200 ms tap guard before opening the separate login activity.
     */
    public void onLoginMarketSmithClicked(View view) {
        layoutMSIlogin.setEnabled(false);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                layoutMSIlogin.setEnabled(true);
            }
        }, 200);
        startActivity(new Intent(mContext, LoginWithMarketSmithActivity.class));
    }
    /**
     * An existing token is cleared first, so each tap runs a full Facebook login that reaches the
     * registered callback.
     */
    public void onLoginFbClicked(View view){
        if(hasAccessToken()) {
            facebookSignOut();
        }  else{
            loginButton.performClick();
        }
    }
    /**
     * A previously signed-in Google account, one with an email, is signed out first; the picker
     * then opens from googleSignOut's callback.
     */
    public void onLoginGoogleClicked(View view) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null && account.getEmail()!= null) {
            googleSignOut();
        } else {
            UserSignInMethod();
        }
    }

    /**
     * Apple sign-in goes through Firebase's generic OAuth provider. If Firebase still holds a
     * pending result, for example because the activity went to the background during an earlier
     * attempt, the code attaches to it instead of starting a second flow.
     */
    public void onClickAppleLogin()
    {
        try
        {
            progressDialog.setMessage("Loading please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Create and launch sign-in intent
        OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");

        // Asks Apple for the email and name scopes; the name fills "name" in the JSON sent to
        // checkUserExist.
        provider.setScopes(new ArrayList<String>() {
            {
                add("email");
                add("name");
            }
        });
        Task<AuthResult> pending = firebaseAuth.getPendingAuthResult();
        if (pending != null) {
            pending.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                        @Override
                        public void onSuccess(AuthResult authResult) {
                            try {
                                // Sign-in successful!
                                Log.d(TAG, "checkPending:onSuccess:" + authResult.getUser().getEmail());
                                // Reads the current user after a successful result, so uid, email
                                // and name come from the signed-in Firebase account.
                                FirebaseUser firebaseUser= firebaseAuth.getCurrentUser();
                                Log.d(TAG, "name is like  "+authResult.getUser().getDisplayName());
                                try {
                                    JSONObject jsonObject=new JSONObject();
                                    jsonObject.put("success",true);
                                    jsonObject.put("uid",firebaseUser.getUid());
                                    jsonObject.put("email",firebaseUser.getEmail());
                                    jsonObject.put("name",firebaseUser.getDisplayName());

                                    // The provider label "Apple" is stored as-is under "Provider"
                                    // in newUserMap. The other paths use "facebook" and "google".
                                    checkUserExist("Apple",jsonObject,firebaseUser);
                                    Log.d(TAG, "details of user in first  "+firebaseUser.getUid()+ "  "+firebaseUser.getEmail()
                                            +" "+firebaseUser.getDisplayName()+" "+firebaseUser.getPhoneNumber());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            Log.d(TAG, "checkPending:onSuccess:" + authResult);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            try {
                                // progressDialog is set in onCreate, so in practice this check
                                // passes and the toast is shown.
                                if (progressDialog!=null) {
                                    progressDialog.dismiss();
                                    Toast.makeText(NativeLoginActivity.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
                                    Log.w(TAG, "activitySignIn:onFailure", e.getCause());
                                }

                            }catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    });
        } else {
            // Starts the Apple flow in a browser or system screen; this activity's onPause runs
            // while it is open.
            firebaseAuth
                    .startActivityForSignInWithProvider(this, provider.build())
                    .addOnSuccessListener(authResult -> {
                        try {
                            Log.d(TAG, "activitySignIn:onSuccess:" + authResult.getUser().getEmail());
                            Log.d(TAG, "name is like  "+authResult.getUser().getDisplayName());
                            FirebaseUser currentuser=firebaseAuth.getCurrentUser();
                         FirebaseUser user = authResult.getUser();
                         Log.d(TAG, "auth result data is : "+user.getDisplayName()+" "+user.getEmail());
                            try {
                                JSONObject jsonObject=new JSONObject();
                                jsonObject.put("success",true);
                                jsonObject.put("uid",currentuser.getUid());
                                jsonObject.put("email",currentuser.getEmail());
                                jsonObject.put("name",currentuser.getDisplayName());

                                checkUserExist("Apple",jsonObject,currentuser);
                                Log.d(TAG, "details of user "+currentuser.getUid()+ "  "+currentuser.getEmail()
                                        +" "+currentuser.getDisplayName()+" "+currentuser.getPhoneNumber());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            try {
                                if (progressDialog!=null) {
                                    progressDialog.dismiss();
                                    Toast.makeText(NativeLoginActivity.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
                                    Log.w(TAG, "activitySignIn:onFailure", e);
                                }

                            }catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    });
        }
    }
    /**
     * Checks the email first and then the password, stopping at the first failure with an inline
     * error and focus on that field.
     */
    public void onSignInClicked(View view) {
        if (!Utils.isEmail(mUserNameField.getText().toString())) {
            mUserNameField.setError("Please enter a valid email address");
            mUserNameField.requestFocus();
            return;
        }

        if (!Utils.isValidPassword(mPasswordField.getText().toString().trim())) {
            mPasswordField.setError("Please enter a valid password");
            mPasswordField.requestFocus();
            return;
        }

        // Offline, a Snackbar offers the device settings instead of starting LoginTask.
        if (Utils.isOnline(mContext)) {
             // The other entry points are disabled for the whole login. Each failure callback
             // turns them back on; on success the activity finishes, so they stay off.
             forgotPasswordTxt.setEnabled(false);
            layoutMSIlogin.setEnabled(false);
            dontHvAcTxt.setEnabled(false);
            btnVideolink.setEnabled(false);

            progressDialog.setMessage("Loading please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The empty fourth argument is passed to LoginTask as-is; success moves on to the
            // subscription check.
            loginTask = new LoginTask(mContext, mUserNameField.getText().toString(), mPasswordField.getText().toString(), "", new LoginTask.Callback() {
                @Override
                public void onSuccess() {
                    // The subscription check runs only after the login succeeds.
                    subscriptionCheckTask = new SubscriptionCheckTask(mContext, new SubscriptionCheckTask.Callback() {
                        @Override
                        public void OnSuccess(boolean hasSubscription) {
                            // Stores the subscription flag and starts loading user details without
                            // waiting for them; the navigation below does not depend on them.
                            Utils.setSubscribed(mContext, hasSubscription);
                            (new GetUserInformationTask(mContext)).execute();
                            // The same login is reported to the app's Firebase log helper,
                            // Firebase Analytics, and the Facebook app-events logger.
                            Utils.sendFireBaseLog(mContext, "TraderSmithLogin");
                            Bundle params = new Bundle();
                            params.putString("login", "TraderSmithLogin");
                            mFirebaseAnalytics.logEvent("login", params);
                            logCompletedRegistrationEvent("TraderSmithLogin");
                            // The progress dialog is left open until the risk-profile check
                            // dismisses it and chooses the next screen.
                            setIsRiskProfileReqiured();
                        }

                        @Override
                        public void onFailure(String message) {
                            // A failed subscription check closes the progress dialog and turns the
                            // entry points back on; no message is shown here.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                           forgotPasswordTxt.setEnabled(true);
                            layoutMSIlogin.setEnabled(true);
                            dontHvAcTxt.setEnabled(true);
                            btnVideolink.setEnabled(true);
                        }
                    });
                    subscriptionCheckTask.execute();
                }

                @Override
                public void onFailure(String message) {
                     if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                     Log.d(TAG, "message is : "+message);
                     // The task's failure message is shown as-is.
                     Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    forgotPasswordTxt.setEnabled(true);
                    layoutMSIlogin.setEnabled(true);
                    dontHvAcTxt.setEnabled(true);
                    btnVideolink.setEnabled(true);
                }
            });
            loginTask.execute();
        } else {
            Snackbar.make(findViewById(R.id.native_login_base_layout), R.string.not_connected_to_internet, Snackbar.LENGTH_LONG).setAction(R.string.connect_to_internet, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NEW_TASK opens the settings screen as a separate task, so returning comes
                    // back to this login screen.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }).show();
        }
    }
    /**
     * Reports a Facebook COMPLETED_REGISTRATION app event whose registration-method parameter is
     * the given label. It is fired on a successful email login, not only on registration.
     */
    private void logCompletedRegistrationEvent(String loginMethod) {
        Bundle bundle = new Bundle();
        AppEventsLogger logger = AppEventsLogger.newLogger(this);

        bundle.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, loginMethod);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, bundle);
    }

    /**
     * Same 200 ms tap guard before opening the password-reset screen.
     */
    public void onForgotPasswordClicked(View view) {

        forgotPasswordTxt.setEnabled(false);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                forgotPasswordTxt.setEnabled(true);
            }
        }, 200);

        startActivity(new Intent(mContext, ForgotPasswordActivity.class));
    }

    /**
     * Tries the YouTube app scheme first. If no app handles it, startActivity throws
     * ActivityNotFoundException and the same video opens by web URL in a browser.
     */
    public void onWatchVideoClicked(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:IgDparhjZY8"));
        Intent web_intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=IgDparhjZY8"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex)
        {
            startActivity(web_intent);
        }
    }

    /**
     * Cancels each stored task that exists. onPause also runs when this activity opens the Google
     * picker, the Apple sign-in screen, or another activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (getUserInformationTask != null) {
            getUserInformationTask.cancel(true);
        }
        if (loginTask != null) {
            loginTask.cancel(true);
        }
        if (subscriptionCheckTask != null) {
            subscriptionCheckTask.cancel(true);
        }

        if (authenticateFirebaseTask != null) {
            authenticateFirebaseTask.cancel(true);
        }

        if (checkUserExistanceTask != null) {
            checkUserExistanceTask.cancel(true);
        }
    }
    /**
     * Handles results from activities this screen started: an "exit" flag finishes it, the Google
     * picker result goes to Firebase, and everything else goes to the Facebook callbackManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("success", false);
                jsonObject.put("code",3);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // A started activity can close this login screen too by returning the boolean extra "exit"
        // set to true.
        if (data != null && data.getBooleanExtra("exit", false)) {
            finish();
        }

        // Only a successful Google result goes on to FirebaseUserAuth; a failed or cancelled one
        // ends without any UI change.
        if(requestCode==RequestSignInCode) {
            // Getting Google Sign Signin.
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // Checking google sign in result is success or not.
            if(googleSignInResult.isSuccess()) {
                // Getting google SignIn account.
                GoogleSignInAccount googleSignInAccount = googleSignInResult.getSignInAccount();
                // Doing firebase authentication using Google SignIn account.
                FirebaseUserAuth(googleSignInAccount);
            }
        } else {
            // CallbackManager sends the Facebook result to the FacebookCallback registered in
            // onCreate.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks the backend whether the social account's email is already registered, then fills
     * newUserMap from the JSON built by the caller. A known user is authenticated directly with
     * isNewUser=false; an unknown one must give a phone number first and is then authenticated
     * with isNewUser=true.
     */
    private void checkUserExist(final String provider, final JSONObject data, final FirebaseUser user) {
        HashMap<String, String> params = new HashMap<>();
        try {
            // Concatenating with an empty string turns the stored value into a String for the
            // request map.
            params.put("emailId", data.get("email") + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        checkUserExistanceTask = new CheckUserExistanceTask(mContext, params, new CheckUserExistanceTask.Callback() {
            @Override
            public void onSuccess(boolean result) {

                try {
                    newUserMap.put("Provider", provider);
                    newUserMap.put("Email", data.getString("email"));
                    newUserMap.put("ProviderUserId", data.getString("uid"));
                    newUserMap.put("Name", data.getString("name"));

                    // true means the email is known to the backend, so no phone number is asked
                    // for.
                    if (result) {
                        AuthenticateFirebase(newUserMap, false);
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The progress dialog is dismissed first, so only the non-cancelable phone
                        // dialog is showing while the user types.
                        dialogPopup = new Dialog(NativeLoginActivity.this, R.style.Custom_Dialog);
                        dialogPopup.setCancelable(false);
                        dialogPopup.setCanceledOnTouchOutside(false);
                        dialogPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogPopup.setContentView(R.layout.popup_contact);
                        EditText edit_txt_number =  dialogPopup.findViewById(R.id.et_contact);
                        Button btnSubmit =  dialogPopup.findViewById(R.id.btn_submit);
                        ImageButton backarrow =  dialogPopup.findViewById(R.id.toolbar_back_btn);
                        CountryCodePicker sign_up_country_code = dialogPopup.findViewById(R.id.sign_up_country_code);
                        backarrow.setVisibility(View.VISIBLE);
                       // Going back deletes the Firebase user just created by this sign-in, so an
                       // abandoned sign-up leaves no Firebase account, then closes the dialog.
                       backarrow.setOnClickListener(view -> {
                           if (user != null) {
                               user.delete();
                           }
                           dialogPopup.dismiss();
                       });
                        btnSubmit.setOnClickListener(view -> {
                            // The number is turned into national form for the selected country
                            // before it is checked, and the field shows the result.
                            edit_txt_number.setText(Utils.getNationalNumber(NativeLoginActivity.this, edit_txt_number.getText().toString(), sign_up_country_code.getSelectedCountryNameCode()));
                            String number = edit_txt_number.getText().toString().trim();
                            if (!Utils.isValidMobileNumber(NativeLoginActivity.this, number, sign_up_country_code.getSelectedCountryNameCode())) {
                                edit_txt_number.setError("Enter a valid mobile number");
                                edit_txt_number.requestFocus();
                            } else {
                                // Stored as the country code with plus followed by the national
                                // number; for example, "+91" and "9876543210" give
                                // "+919876543210".
                                newUserMap.put("PhoneNumber", sign_up_country_code.getSelectedCountryCodeWithPlus() + number);
                                progressDialog.setMessage("Loading please wait...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                // The progress dialog is shown again over the phone dialog, which
                                // stays open until authentication and the subscription check
                                // succeed.
                                AuthenticateFirebase(newUserMap, true);
                            }
                        });
                        dialogPopup.show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed existence check only closes the progress dialog; the Firebase sign-in stays
            // in place.
            @Override
            public void onFailure() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        checkUserExistanceTask.execute();
    }

    /**
     * Sends the collected user map to the backend with the new-user flag. On success it runs the
     * subscription check and goes to MainActivity. A new user's phone dialog is closed and a
     * registration email is queued.
     */
    private void AuthenticateFirebase(final HashMap<String, String> userMap, final boolean isNewUser) {
        authenticateFirebaseTask = new AuthenticateFirebaseTask(mContext, userMap, isNewUser, new AuthenticateFirebaseTask.Callback() {
            @Override
            public void onSuccess() {
                try {
                    subscriptionCheckTask = new SubscriptionCheckTask(mContext, new SubscriptionCheckTask.Callback() {
                        @Override
                        public void OnSuccess(boolean hasSubscription) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Utils.setSubscribed(mContext, hasSubscription);
                            (new GetUserInformationTask(mContext)).execute();
                            if (isNewUser) {
                                if (dialogPopup!=null) {
                                    dialogPopup.dismiss();
                                }
                                // The registerEmail call runs 3000 ms later on the Handler's
                                // looper; finish() below does not remove it.
                                new Handler().postDelayed(() -> {
                                    registerEmail();
                                }, 3000);
                            }

                            Intent intent;
                            intent = new Intent(mContext, MainActivity.class);

                            // Clearing the task means Back from MainActivity cannot return to this
                            // login screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFailure(String message) {

                            // Subscription failure keeps the user here, with the message as a
                            // toast and the phone dialog, if any, still open.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                    subscriptionCheckTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Authentication failure shows the backend's message in a non-cancelable alert.
            @Override
            public void onFailure(String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(NativeLoginActivity.this);
                alert.setMessage(message);
                alert.setCancelable(false);
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });
        authenticateFirebaseTask.execute();
    }

    /**
     * Turns a Google account into a Firebase sign-in with its ID token. On success it builds the
     * same uid, email and name JSON as the other providers and passes it to checkUserExist with
     * the label "google".
     */
    public void FirebaseUserAuth(GoogleSignInAccount account) {

        try {
            progressDialog.setMessage("Loading please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The ID token is there only because initGoogleData requested it; the access-token
            // argument is null because only the ID token is used.
            AuthCredential authCredential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            firebaseAuth.signInWithCredential(authCredential).addOnCompleteListener(NativeLoginActivity.this, new OnCompleteListener() {
                @Override
                public void onComplete( Task AuthResultTask) {

                    if (AuthResultTask.isSuccessful()) {

                        FirebaseUser user = firebaseAuth.getCurrentUser();

                        Log.d("User data", user.toString());
                        try {
                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("success", true);
                            jsonObject.put("uid", user.getUid());
                            jsonObject.put("email", user.getEmail());
                            jsonObject.put("name", user.getDisplayName());
                            checkUserExist("google", jsonObject, user);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The progress dialog is dismissed and a generic toast is shown; the
                        // Google account stays signed in, so the next tap signs out first.
                        Toast.makeText(NativeLoginActivity.this, "Something Went Wrong", Toast.LENGTH_LONG).show();

                    }
                }
            });

        } catch (Exception e) {
            // Setup errors are only logged; the progress dialog shown above may still be visible.
            Log.d("error", e.toString());
        }
    }

    /**
     * Last step of the email login. It asks whether a risk profile is needed and opens either that
     * screen or MainActivity, clearing the task. A failure also goes to MainActivity, so each
     * outcome closes the dialog and finishes this activity.
     */
    private void setIsRiskProfileReqiured() {
        isRiskProfileReqiured = new IsRiskProfileReqiured(this, new IsRiskProfileReqiured.Callback() {
            @Override
            public void OnSuccess(boolean isRiskProfileRequired) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.d(TAG, "the third party user is is risk req :" + isRiskProfileRequired);
                if (isRiskProfileRequired) {
                    Intent intent = new Intent(mContext, RiskProfilerForThirdParty.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(String message) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
        });
        isRiskProfileReqiured.execute();
    }

    /**
     * Sends the stored user's email and user name to the registration-email endpoint. Each call to
     * User.load reads the saved user again.
     */
    private void registerEmail(){
        JsonObject jsonObject =new JsonObject();

        try {
            jsonObject.addProperty("email", User.load(this).getEmail());
            jsonObject.addProperty("uName", User.load(this).getUserName());
            registerEmail = JavaApiManager.getMSINDIABaseURL().RegistrationEmail("<AUTH_TOKEN>",jsonObject);

            // Response and error are only logged, so a failed request does not affect navigation.
            SwtApiUtil.apiRequest(registerEmail, (String response, String error) -> {
                Log.d(TAG, "register email api response : "+response);
                Log.d(TAG, "register email api error : "+error);

            });
        } catch (Exception e) {
            Log.d(TAG, "register email api exception : "+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

}
