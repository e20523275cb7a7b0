/*
 * Static helpers for an Android app: network checks, input validation, login-session and flag
 * storage in SharedPreferences, analytics logging, dialogs and view tweaks, phone-number parsing,
 * and building and SHA-512 hashing of a payment hash string. Session state lives in the
 * "USER_AUTHORIZATION" preference file, which isAuthorizedUser, hasUserToken, getUserToken,
 * isMsiLogin, getProviderType and the date helpers read, and which logout clears. getUserToken
 * checks the stored expiry and, once it has passed, calls logout and opens NativeLoginActivity.
 * getPayUHash only builds the pipe-joined sequence; hashCal turns any string into a lowercase hex
 * SHA-512 digest. saveDate and compareDates share the day-level "dd/MM/yyyy" format.
 */
package com.android.swingtraderindia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.android.swingtraderindia.activity.NativeLoginActivity;
import com.android.swingtraderindia.activity.payumoney.AppEnvironment;
import com.android.swingtraderindia.model.RiskProfileAnswer;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.onesignal.OneSignal;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public class Utils {

    /**
     * Keys in the "MyPref" file that hold saved screen dimensions; a missing key reads back as 0.
     */
    private static final String PREF_WIDTH = "width";
    private static final String PREF_HEIGHT = "height";
    private static final String PREF_MY_PREF = "MyPref";

    /**
     * On Lollipop and later, true only when the active network reports CONNECTED and the system
     * lists at least one network; a null active network gives false.
     */
    public static boolean isOnline(Context context) {

        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = cm.getAllNetworks();
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networks.length != 0 &&
                    networkInfo.getState() == NetworkInfo.State.CONNECTED;
        } else {
            // Older releases check Wi-Fi first, then mobile data; either one being connected is
            // enough.
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetwork != null && wifiNetwork.isConnected()) {
                return true;
            }
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork != null && mobileNetwork.isConnected()) {
                return true;
            }
            return false;
        }
    }

    public static boolean isEmail(String email) {
        return email != null
                && !"".equals(email)
                && Pattern
                .compile(
                        "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")
                .matcher(email).matches();
    }

    /**
     * Only a length of at least 4 is required; content is not checked.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 4;
    }
    /**
     * Checks only that a token is stored; its expiry is checked only in getUserToken.
     */
    public static boolean isAuthorizedUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("USER_AUTHORIZATION", Context.MODE_PRIVATE);
        String token = prefs.getString("user_token", null);
        return token != null;
    }

    /**
     * Besides the local flag, the value is sent as a OneSignal "Subscribed" tag ("true" or
     * "false"), so logout also updates that tag.
     */
    public static void setSubscribed(Context context, boolean subscribed) {
        SharedPreferences prefs = context.getSharedPreferences("USER_SUBSCRIPTION", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("is_subscribed", subscribed).apply();
        OneSignal.sendTag("Subscribed", String.valueOf(subscribed));
    }

    public static boolean isSubscribed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("USER_SUBSCRIPTION", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_subscribed", false);
    }

    public static void setThirdPartyUser(Context context, boolean subscribed) {
        SharedPreferences prefs = context.getSharedPreferences("THIRD_PARTY", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("is_third_party", subscribed).apply();
    }

    public static boolean isThirdParty(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("THIRD_PARTY", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_third_party", false);
    }

    /**
     * Uses the key "is_third_party", but in the separate "IS_RISK_PROFILE" file, so it does not
     * collide with setThirdPartyUser.
     */
    public static void setISRiskProfileSet(Context context, boolean isProfile) {
        SharedPreferences prefs = context.getSharedPreferences("IS_RISK_PROFILE", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("is_third_party", isProfile).apply();
    }

    public static boolean isRiskProfile(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("IS_RISK_PROFILE", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_third_party", false);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results half up: with density 1.5, 3dp gives
     * 4.5 + 0.5 = 5px, and with density 2.0, 10.25dp gives 20.5 + 0.5 = 21px.
     */
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean hasUserToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("USER_AUTHORIZATION", Context.MODE_PRIVATE);
        String token = prefs.getString("user_token", null);
        return token != null;
    }

    /**
     * Returns the token only while a stored expiry exists, parses, and lies in the future. An
     * expired token logs out, opens the login screen and returns null. A missing token does the
     * same. A token with no stored expiry returns null without logging out, and an unparsable
     * expiry is logged and returns null.
     */
    public static String getUserToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("USER_AUTHORIZATION", Context.MODE_PRIVATE);
        String token = prefs.getString("user_token", null);
        if (token != null) {
            if (prefs.getString("user_token_expiry_date",null) != null) {
                String expiry = prefs.getString("user_token_expiry_date",null);
                // Expiry is expected in "EEE, d MMM yyyy HH:mm:ss Z" form; Locale.US keeps day and
                // month names parseable whatever the device language is.
                SimpleDateFormat formater = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
                try {
                    Date date = formater.parse(expiry);
                    if (System.currentTimeMillis() < date.getTime()) {
                        return token;
                    } else {
                        logout(context);
                        context.startActivity(
                                new Intent(context,
                                        NativeLoginActivity.class));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } else {
            logout(context);
            context.startActivity(
                    new Intent(context,
                            NativeLoginActivity.class));
        }
        return null;
    }

    /**
     * Clears every key in "USER_AUTHORIZATION" (token, expiry, msi_login, provider_type, date) and
     * resets the subscription and third-party flags. The risk-profile flag and answers, and the
     * values in "pref", are left as they are.
     */
    public static void logout(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("USER_AUTHORIZATION", Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
        setSubscribed(context, false);
        setThirdPartyUser(context, false);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Returns the unhashed sequence; pass it to hashCal for the digest. A missing map entry is
     * appended as the text "null", any reqType other than "request" or "response" yields an empty
     * string, and a null reqType throws.
     */
    public static String getPayUHash(HashMap<String, String> param, String reqType){
        String hashString;

        StringBuilder hashSequence = new StringBuilder();

        // Request order is key|txnid|amount|productinfo|firstname|email|udf1..udf5, then six empty
        // fields, then the salt from AppEnvironment.PRODUCTION, giving "...udf5|||||||salt".
        if(reqType.equals("request")) {
            hashSequence.append(param.get("key")).append("|");
            hashSequence.append(param.get("txnid")).append("|");
            hashSequence.append(param.get("amount")).append("|");
            hashSequence.append(param.get("productinfo")).append("|");
            hashSequence.append(param.get("firstname")).append("|");
            hashSequence.append(param.get("email")).append("|");
            hashSequence.append(param.get("udf1")).append("|");
            hashSequence.append(param.get("udf2")).append("|");
            hashSequence.append(param.get("udf3")).append("|");
            hashSequence.append(param.get("udf4")).append("|");
            hashSequence.append(param.get("udf5")).append("|");
            // Together with the pipe after udf5, these six pipes leave six empty fields between
            // udf5 and the salt.
            hashSequence.append("|").append("|").append("|").append("|").append("|").append("|");
            hashSequence.append(AppEnvironment.PRODUCTION.salt());

        }else if(reqType.equals("response")) {

            // Response order is the reverse: salt|status, six empty fields, udf5 down to udf1,
            // email, firstname, productinfo, amount, txnid and key. Here the salt comes from the
            // map, not from AppEnvironment.
            hashSequence.append(param.get("salt")).append("|");
            hashSequence.append(param.get("status")).append("|");
            hashSequence.append("|").append("|").append("|").append("|").append("|").append("|");
            hashSequence.append(param.get("udf5")).append("|");
            hashSequence.append(param.get("udf4")).append("|");
            hashSequence.append(param.get("udf3")).append("|");
            hashSequence.append(param.get("udf2")).append("|");
            hashSequence.append(param.get("udf1")).append("|");
            hashSequence.append(param.get("email")).append("|");
            hashSequence.append(param.get("firstname")).append("|");
            hashSequence.append(param.get("productinfo")).append("|");
            hashSequence.append(param.get("amount")).append("|");
            hashSequence.append(param.get("txnid")).append("|");

            hashSequence.append(param.get("key"));
        }
        hashString = hashSequence.toString();
        return hashString;
    }

    /**
     * Stores the whole array as one Gson JSON string under "ANSWERS" in the default preferences,
     * replacing any earlier answers.
     */
    public static void saveRiskProfileAns(RiskProfileAnswer[] riskProfileAnswers, Context mContext){
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
        sharedPreference.edit().
                putString("ANSWERS",new Gson().toJson(riskProfileAnswers)).apply();
    }

    /**
     * Returns null, not an empty list, when nothing has been saved; callers must check for null.
     */
    public static ArrayList<RiskProfileAnswer> getRiskProfileAnswers(Context mContext){
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
        String ansJSON =
                sharedPreference.getString("ANSWERS", null);
        ArrayList<RiskProfileAnswer> riskProfileAnswers = new ArrayList<>();
        if(ansJSON != null) {
            Collections.addAll(riskProfileAnswers, new Gson().fromJson(ansJSON, RiskProfileAnswer[].class));
            return riskProfileAnswers;
        }
        return null;
    }

    public static void initializeSSLContext(Context mContext){
        try {
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // Updates the security provider through Google Play services. Both failure types are
            // only logged, so the method never passes them on to its caller.
            ProviderInstaller.installIfNeeded(mContext.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play services is out of date, disabled, etc.
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates a non-recoverable error; the ProviderInstaller can't
            // be installed.
            e.printStackTrace();
        }
    }

    public static boolean isMsiLogin(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("USER_AUTHORIZATION", Context.MODE_PRIVATE);
        return prefs.getBoolean("msi_login", false);
    }

    public static String getProviderType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("USER_AUTHORIZATION", Context.MODE_PRIVATE);
        return prefs.getString("provider_type", "");
    }

    /**
     * Every call logs the same item-name bundle under four standard events. The extra
     * "SUBSCRIPTION" event depends on a substring check, so a name such as "UNSUBSCRIBED" triggers
     * it as well.
     */
    public static void sendFireBaseLog(Context context, String logName) {
        FirebaseAnalytics firbaseAnalitics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, logName);
        if (logName.contains("SUBSCRIBED")) {
            firbaseAnalitics.logEvent("SUBSCRIPTION", bundle);
        }
        firbaseAnalitics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        firbaseAnalitics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
        firbaseAnalitics.logEvent(FirebaseAnalytics.Event.CAMPAIGN_DETAILS, bundle);
        firbaseAnalitics.logEvent(FirebaseAnalytics.Event.GENERATE_LEAD, bundle);
        // Collection is switched on after the events are logged, so any earlier disabled state is
        // overridden from here on.
        firbaseAnalitics.setAnalyticsCollectionEnabled(true);
    }

    public static void sendFabricEvent(String content, String contentType, String itemId) {
        Bundle params = new Bundle();
        params.putString("content", content);
        params.putString("content_type", contentType);
        params.putString("item_id", itemId);
    }

    /**
     * The dialog cannot be dismissed by back press or outside touch, so "Ok" is the only way out.
     * The callback runs after dismissal and receives a null View, so listeners must not use their
     * argument.
     */
    public static void showErrorDialog(Activity activity, String msg, final View.OnClickListener yesClickListener) {

        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (yesClickListener != null) {
                            yesClickListener.onClick(null);
                        }
                    }
                });
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * A height of 0 removes the key, not storing 0; getDeviceHeight returns 0 in both cases.
     */
    public static void saveDeviceHeight(int height, Context mContext) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREF_MY_PREF, Context.MODE_PRIVATE).edit();
        if (height != 0) {
            editor.putInt(PREF_HEIGHT, height).apply();
        } else {
            editor.remove(PREF_HEIGHT).apply();
        }
    }
    /**
     * Same rule as saveDeviceHeight: 0 removes the stored width.
     */
    public static void saveDeviceWidth(int width, Context mContext) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREF_MY_PREF, Context.MODE_PRIVATE).edit();
        if (width != 0) {
            editor.putInt(PREF_WIDTH, width).apply();
        } else {
            editor.remove(PREF_WIDTH).apply();
        }
    }

    public static int getDeviceHeight(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_MY_PREF, Context.MODE_PRIVATE);
        return prefs.getInt(PREF_HEIGHT, 0);
    }

    public static int getDeviceWidth(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_MY_PREF, Context.MODE_PRIVATE);
        return prefs.getInt(PREF_WIDTH, 0);
    }

    /**
     * Does nothing when the view has no layout params or they do not support margins.
     * requestLayout is needed because changing the params object alone does not trigger a new
     * layout pass.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    public static void setPadding(View v, int l, int t, int r, int b) {
        v.setPadding(l, t, r, b);
    }

    public static void openAppInPlayStore(Activity context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ind.swingtraderindia.androidapp&hl=en"));
        context.startActivity(intent);
    }

    /**
     * countryCode is the default region used when the number has no leading "+". The result is the
     * national number as decimal digits, without country code or formatting. If parsing fails, the
     * input is returned unchanged instead of null.
     */
    public static String getNationalNumber(Context mContext, String mobile, String countryCode) {
        String number = null;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(mContext);
        try {
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(mobile, countryCode);
            number = phoneNumber.getNationalNumber() + "";
        } catch (NumberParseException e) {
            e.printStackTrace();
            return mobile;
        }
        return number;
    }

    /**
     * isValidNumber checks that the number is valid for its region but not that it is a mobile
     * line. Parse failures give false.
     */
    public static Boolean isValidMobileNumber(Context mContext, String mobile, String countryCode) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(mContext);
        try {
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(mobile, countryCode);
            return phoneUtil.isValidNumber(phoneNumber);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null id removes the stored value, so getUserId then returns null.
     */
    public static void saveUserId(String id, Context mContext) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        if (id != null) {
            editor.putString("userId", id).apply();
        } else {
            editor.remove("userId").apply();
        }
    }

    public static String getUserId(Context mContext) {
        SharedPreferences prefrences = mContext.getSharedPreferences("pref", Context.MODE_PRIVATE);
        String userId = prefrences.getString("userId", null);
        return userId;
    }

    /**
     * As with saveUserId, null clears the stored state.
     */
    public static void setState(Context mContext, String state) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        if (state != null) {
            editor.putString("state", state).apply();
        } else {
            editor.remove("state").apply();
        }
    }

    public static String getState(Context mContext) {
        SharedPreferences prefrences = mContext.getSharedPreferences("pref", Context.MODE_PRIVATE);
        String state = prefrences.getString("state", null);
        return state;
    }

    /**
     * Returns "" when saveDate has never run or after logout, because logout clears this file.
     */
    public static String getSavedDate(Context context){
        SharedPreferences prefs = context.getSharedPreferences("USER_AUTHORIZATION", Context.MODE_PRIVATE);
        return prefs.getString("date", "");
    }
    /**
     * Stores today's date as "dd/MM/yyyy" in the default time zone, so only the calendar day is
     * kept.
     */
    public static void saveDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("USER_AUTHORIZATION", Context.MODE_PRIVATE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        prefs.edit().putString("date", dateFormat.format(date)).apply();
    }

    /**
     * Today is formatted and parsed back, so both dates sit at midnight and the comparison is by
     * day. The result is true when the saved day differs from today. An empty or unparsable saved
     * value gives false.
     */
    public static boolean compareDates(String appLastDate){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String currentDate = sdf.format(new Date());
        try {
            Date lastDate = sdf.parse(appLastDate);
            Date dateToday = sdf.parse(currentDate);
            return lastDate.compareTo(dateToday) != 0;
        } catch (android.net.ParseException ex){
            ex.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
    public static String hashCal(String str){
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] hashseq=str.getBytes();
        StringBuilder hexString = new StringBuilder();
        try{
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();
            for (byte aMessageDigest : messageDigest) {

                // Masking with 0xFF turns the signed byte into 0 to 255. Single-digit results get
                // a leading "0", so 0x0A becomes "0a", and the 64-byte digest always gives 128 hex
                // characters.
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                if(hex.length()==1) hexString.append("0");
                hexString.append(hex);
            }
        }catch(NoSuchAlgorithmException nsae){
        }
        // If SHA-512 were unavailable, the exception is swallowed and an empty string is returned.
        return hexString.toString();
    }
}
