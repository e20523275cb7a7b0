/*
 * Mutable bag of one user's profile and account fields, with accessors whose names differ from the
 * lowercase field names they use. A field-based mapper such as Gson reads and writes the field
 * names. So the JSON keys are userstate, name and phone, even though the accessors are getState,
 * getFullName and getPhoneNumber.
 */
package com.android.swingtraderindia.model;

public class UserDetailsObject {
    private String userstate;
    /**
     * An int that stays 0 when never set.
     */
    private int segmentid;
    private String cfuuid;
    private String risktype;
    private String name;
    private String phone;
    private String userid;
    private String email;
    private String gstin;
    private String msauth;
    private boolean isguest;
    private boolean isbrokeruser;
    /**
     * Held as an int rather than a boolean, unlike isguest and isbrokeruser, so callers compare it
     * with numbers; it starts at 0.
     */
    private int isriskprofiledone;

    public String getGstin() {
        return gstin;
    }

    public void setGstin(String gstin) {
        this.gstin = gstin;
    }

    /**
     * Reads userstate; accessor and field names differ, so renaming one does not rename the other.
     */
    public String getState() {
        return userstate;
    }

    public void setState(String state) {
        this.userstate = state;
    }

    public int getSegmentId() {
        return segmentid;
    }

    public void setSegmentId(int segmentId) {
        this.segmentid = segmentId;
    }

    public String getRiskType() {
        return risktype;
    }

    public void setRiskType(String riskType) {
        this.risktype = riskType;
    }

    public int getIsriskprofiledone() {
        return isriskprofiledone;
    }

    public void setIsriskprofiledone(int isriskprofiledone) {
        this.isriskprofiledone = isriskprofiledone;
    }

    public boolean isIsbrokeruser() {
        return isbrokeruser;
    }

    public void setIsbrokeruser(boolean isbrokeruser) {
        this.isbrokeruser = isbrokeruser;
    }

    public String getCfuuid() {
        return cfuuid;
    }

    public void setCfuuid(String cfuuid) {
        this.cfuuid = cfuuid;
    }

    public String getMsauth() {
        return msauth;
    }

    public void setMsauth(String msauth) {
        this.msauth = msauth;
    }

    /**
     * Reads the single name field; no separate first or last name is kept here.
     */
    public String getFullName() {
        return name;
    }

    public void setFullName(String fullName) {
        this.name = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phone;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phone = phoneNumber;
    }

    public String getUserId() {
        return userid;
    }

    public void setUserId(String userId) {
        this.userid = userId;
    }

    public boolean isIsguest() {
        return isguest;
    }

    public void setIsguest(boolean isguest) {
        this.isguest = isguest;
    }
}
