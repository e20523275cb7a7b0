/*
 * Keeps the signed-in user's data in memory and in SharedPreferences. load gives one shared
 * instance, read from a single JSON string the first time it is called. copyAndSave writes a
 * freshly parsed user's fields onto that instance and stores it. Setters change only the cached
 * object, and save must be called to write it.
 */
package com.android.swingtraderindia.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * Signed-in user as the sign-in answers give it (token, user id and name, ...), cached in a static
 * instance and stored as one JSON string in private SharedPreferences, the way UserInfo is.
 */
public class User {
    /**
     * The preference file and the key that hold the user's JSON; both private storage.
     */
    private static String PREF_FILE = "user_file";
    private static String PREF_KEY = "user_key";
    /**
     * Shared by every caller of load, so a change made through a setter is seen everywhere in the
     * process, even before it is saved.
     */
    private static User instance;

    private String access_token;
    /**
     * Maps the JSON key ".expires", which can't be a Java field name.
     */
    @SerializedName(".expires")
    private String expires;
    private String userId;
    private String userName;
    private String email;
    private String phone_number;
    private String state;
    private String gstin;
    private String referCode;
    private String accessType;
    private String riskType;
    private int isRiskProfileDone, segmentId;
    private boolean legalAgreementAccepted;

    public String getAccess_token() {
        return access_token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getGstin() {
        return gstin;
    }

    public void setGstin(String gstin) {
        this.gstin = gstin;
    }

    public String getReferCode() {
        return referCode;
    }

    public void setReferCode(String referCode) {
        this.referCode = referCode;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public void setRiskType(String riskType) {
        this.riskType = riskType;
    }

    public int getIsRiskProfileDone() {
        return isRiskProfileDone;
    }

    public void setIsRiskProfileDone(int isRiskProfileDone) {
        this.isRiskProfileDone = isRiskProfileDone;
    }

    public int getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(int segmentId) {
        this.segmentId = segmentId;
    }

    public void setLegalAgreementAccepted(boolean legalAgreementAccepted) {
        this.legalAgreementAccepted = legalAgreementAccepted;
    }

    public void save(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // Gson skips static fields by default, so only the user's instance fields are written.
        // apply() saves in the background without waiting.
        String json = new Gson().toJson(this);
        sp.edit().putString(PREF_KEY, json).apply();
    }

    /**
     * Copies this user (as parsed from a sign-in answer) onto the cached instance and saves it.
     */
    public void copyAndSave(Context context) {
        // The fields go onto the cached instance, not onto this object, so code already holding
        // load()'s result sees the new sign-in data.
        User user = User.load(context);
        user.access_token = this.access_token;
        user.expires = this.expires;
        user.userId = this.userId;
        user.userName = this.userName;
        user.email = this.email;
        user.phone_number = this.phone_number;
        user.state = this.state;
        user.gstin = this.gstin;
        user.referCode = this.referCode;
        user.accessType = this.accessType;
        user.riskType = this.riskType;
        user.isRiskProfileDone = this.isRiskProfileDone;
        user.segmentId = this.segmentId;
        user.legalAgreementAccepted = this.legalAgreementAccepted;
        user.save(context);
    }

    /**
     * Synchronized so that two threads calling it at once can't build two instances. After the
     * first call, the context and the preferences are not read again.
     */
    public static synchronized User load(Context context) {
        if (instance == null) {
            SharedPreferences sp = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
            String json = sp.getString(PREF_KEY, null);
            // A missing or empty value skips parsing and leaves a new, empty user with null
            // strings, zero ints and false.
            if (!TextUtils.isEmpty(json)) {
                try {
                    instance = new Gson().fromJson(json, User.class);
                } catch (JsonSyntaxException e) {
                    instance = null;
                }
            }
            // Also covers a stored "null", which Gson parses to null, and a JSON error caught
            // above.
            if (instance == null) {
                instance = new User();
            }
        }
        return instance;
    }
}
