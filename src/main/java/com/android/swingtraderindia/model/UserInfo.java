/*
 * Keeps one cached profile object in a static field and stores it as a single Gson JSON string in
 * private SharedPreferences. load reads and parses the stored JSON only on its first call and
 * returns the same cached object after that. save writes whatever object it is called on.
 * copyAndSave and clearUser both change the cached object, not the receiver, and then save it.
 */
package com.android.swingtraderindia.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class UserInfo {
    /**
     * Static, so Gson leaves these fields and instance out of the saved JSON; only instance fields
     * are stored.
     */
    private static String PREF_FILE = "user_info_file";
    private static String PREF_KEY = "user_info_key";
    private static UserInfo instance;

    private String userId;
    private String fullName, subtype;
    private String email;
    private String phoneNumber;
    private String residenceState;
    private String country,accessType;
    private String registeredDate,riskType;
    private String membersReferalCode,referralCode;
    private int isSubscribed,segmentId,isRiskProfileDone;
    private String gstin;
    private boolean legalAgreementAccepted;

    public boolean isLegalAgreementAccepted() {
        return legalAgreementAccepted;
    }

    public void setLegalAgreementAccepted(boolean legalAgreementAccepted) {
        this.legalAgreementAccepted = legalAgreementAccepted;
    }

    public String getGstin() {
        return gstin;
    }

    public void setGstin(String gstin) {
        this.gstin = gstin;
    }

    public String getRiskType() {
        return riskType;
    }

    public void setRiskType(String riskType) {
        this.riskType = riskType;
    }

    public int getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(int segmentId) {
        this.segmentId = segmentId;
    }

    public int getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(int isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public int getIsRiskProfileDone() {
        return isRiskProfileDone;
    }

    public void setIsRiskProfileDone(int isRiskProfileDone) {
        this.isRiskProfileDone = isRiskProfileDone;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getResidenceState() {
        return residenceState;
    }

    public void setResidenceState(String residenceState) {
        this.residenceState = residenceState;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegisteredDate() {
        return registeredDate;
    }

    public void setRegisteredDate(String registeredDate) {
        this.registeredDate = registeredDate;
    }

    public String getMembersReferalCode() {
        return membersReferalCode;
    }

    public void setMembersReferalCode(String membersReferalCode) {
        this.membersReferalCode = membersReferalCode;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    /**
     * Serializes every non-static field of this object and overwrites the stored JSON; apply
     * commits in memory at once and to disk in the background. Saving an object other than the one
     * load returned leaves the cached object unchanged, so later load calls keep returning the old
     * values while the process lives.
     */
    public void save(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String json = new Gson().toJson(this);
        sp.edit().putString(PREF_KEY, json).apply();
    }


    /**
     * Copies fields from this object onto the cached one and saves it. subtype and isSubscribed
     * are not copied, so they keep their cached values: if the cached object has isSubscribed 1
     * and this one has 0, the saved JSON still holds 1.
     */
    public void copyAndSave(Context context) {
        UserInfo userInfo = UserInfo.load(context);
        userInfo.setUserId(this.getUserId());
        userInfo.setFullName(this.getFullName());
        userInfo.setEmail(this.getEmail());
        userInfo.setPhoneNumber(this.getPhoneNumber());
        userInfo.setResidenceState(this.getResidenceState());
        userInfo.setCountry(this.getCountry());
        userInfo.setRegisteredDate(this.getRegisteredDate());
        userInfo.setMembersReferalCode(this.getMembersReferalCode());
        userInfo.setReferralCode(this.getReferralCode());
        userInfo.setAccessType(this.getAccessType());
        userInfo.setEmail(this.getEmail());
        userInfo.setIsRiskProfileDone(this.getIsRiskProfileDone());
        userInfo.setRiskType(this.getRiskType());
        userInfo.setSegmentId(this.getSegmentId());
        userInfo.setGstin(this.getGstin());
        userInfo.setLegalAgreementAccepted(this.isLegalAgreementAccepted());
        userInfo.save(context);
    }

    /**
     * Ignores the receiver and blanks the cached object; gstin, riskType, segmentId, subtype,
     * isSubscribed and legalAgreementAccepted keep their values, and isRiskProfileDone becomes 0.
     */
    public void clearUser(Context context) {
        UserInfo userInfo = UserInfo.load(context);
        userInfo.setUserId(null);
        userInfo.setFullName(null);
        userInfo.setEmail(null);
        userInfo.setPhoneNumber(null);
        userInfo.setResidenceState(null);
        userInfo.setCountry(null);
        userInfo.setRegisteredDate(null);
        userInfo.setMembersReferalCode(null);
        userInfo.setReferralCode(null);
        userInfo.setAccessType(null);
        userInfo.setEmail(null);
        userInfo.setIsRiskProfileDone(0);
        userInfo.save(context);
    }

    /**
     * Synchronized so two threads cannot both parse and assign instance on the first call. A
     * missing key, an empty string or JSON that fails to parse all end in a fresh UserInfo with
     * null strings, 0 ints and false flags. After the first call the context is not used and the
     * stored JSON is not read again.
     */
    public static synchronized UserInfo load(Context context) {
        if (instance == null) {
            SharedPreferences sp = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
            String json = sp.getString(PREF_KEY, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    // Keys absent from the JSON leave their fields at the default, so
                    // {"segmentId":2} gives segmentId 2 and everything else null, 0 or false; a
                    // stored literal null parses to null and is caught by the check below.
                    instance = new Gson().fromJson(json, UserInfo.class);
                } catch (JsonSyntaxException e) {
                    instance = null;
                }
            }
            if (instance == null) {
                instance = new UserInfo();
            }
        }
        return instance;
    }
}
