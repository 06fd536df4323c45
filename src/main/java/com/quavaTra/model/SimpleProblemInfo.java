/*
 * Read-only pair of a problem id and its description text.
 */
package com.quavaTra.model;

public class SimpleProblemInfo extends MyBaseModle {

    private String problemId;
    private String desc;

    public String getProblemId() {
        return problemId;
    }

    public String getDesc() {
        return desc;
    }
}
