/*
 * Read-only record about a sub-partner that holds a total, a time, an image and two mobile
 * numbers. It exposes only getters, so the fields are filled without any setter shown.
 */
package com.quavaTra.model;

public class SonPartner extends MyBaseModle {

    private String totalFather;
    private String time;
    private String image;
    private String subMobile;
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public String getTime() {
        return time;
    }

    public String getTotalFather() {
        return totalFather;
    }

    public String getImage() {
        return image;
    }

    public String getSubMobile() {
        return subMobile;
    }
}
