/*
 * Serializable holder for three answer strings plus a name and a $id string, with plain getters
 * and setters; every field is a String, so Java object serialization can write the whole object.
 */
package com.android.swingtraderindia.model;

import java.io.Serializable;

public class RiskProfileAnswer implements Serializable {

    private String q3Answer;
    /**
     * $id is a legal Java name, and its accessors keep the dollar sign as get$id and set$id.
     */
    private String $id;
    private String q2Answer;
    private String name;
    private String q1Answer;

    public String getQ3Answer() {
        return q3Answer;
    }

    public void setQ3Answer(String q3Answer) {
        this.q3Answer = q3Answer;
    }

    public String getQ2Answer() {
        return q2Answer;
    }

    public void setQ2Answer(String q2Answer) {
        this.q2Answer = q2Answer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQ1Answer() {
        return q1Answer;
    }

    public void setQ1Answer(String q1Answer) {
        this.q1Answer = q1Answer;
    }

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }
}
