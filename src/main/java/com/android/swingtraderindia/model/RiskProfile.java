package com.android.swingtraderindia.model;

/**
 * One row of the risk profile matrix: its id, the codes of the three answers and the profile they
 * give.
 */
public class RiskProfile {
    private int id;
    private int q1Code;
    private int q2Code;
    private int q3Code;
    private int profile;

    /**
     * All values are fixed at construction. No code range is checked here.
     */
    public RiskProfile(int id, int q1Code, int q2Code, int q3Code, int profile) {
        this.id = id;
        this.q1Code = q1Code;
        this.q2Code = q2Code;
        this.q3Code = q3Code;
        this.profile = profile;
    }

    public int getId() {
        return id;
    }

    public int getQ1Code() {
        return q1Code;
    }

    public int getQ2Code() {
        return q2Code;
    }

    public int getQ3Code() {
        return q3Code;
    }

    public int getProfile() {
        return profile;
    }
}
