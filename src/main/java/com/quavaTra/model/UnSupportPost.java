/*
 * Read-only record that pairs a product id with a text describing the areas where that product is
 * supported.
 */
package com.quavaTra.model;

public class UnSupportPost extends MyBaseModle {
    private String productId;
    private String supportAreaDesc;

    public String getProductId() {
        return productId;
    }

    public String getSupportAreaDesc() {
        return supportAreaDesc;
    }
}
