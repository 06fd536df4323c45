/*
 * Second-level category that nests its third-level categories as a list of ThirCateInfo. It
 * carries the category's name and id, and every field can be both read and written.
 */
package com.quavaTra.model;

import java.util.List;

public class SecCateInfo extends MyBaseModle {

    private String twoCategoryName;
    private String twoCategoryId;
    /**
     * Stays null until setThreeCategoryList is called, so readers must handle a missing list as
     * well as an empty one.
     */
    private List<ThirCateInfo> threeCategoryList;
    public String getTwoCategoryName() {
        return twoCategoryName;
    }

    public void setTwoCategoryName(String twoCategoryName) {
        this.twoCategoryName = twoCategoryName;
    }

    public String getTwoCategoryId() {
        return twoCategoryId;
    }

    public void setTwoCategoryId(String twoCategoryId) {
        this.twoCategoryId = twoCategoryId;
    }

    public List<ThirCateInfo> getThreeCategoryList() {
        return threeCategoryList;
    }

    public void setThreeCategoryList(List<ThirCateInfo> threeCategoryList) {
        this.threeCategoryList = threeCategoryList;
    }
}
