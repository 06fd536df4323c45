/*
 * Read-only record of one sign-in list entry with a type, style and quantity, all kept as Strings.
 */
package com.quavaTra.model;

public class SigninListItem extends MyBaseModle {

    /**
     * There are no setters, so these fields can only be filled from outside the class by
     * reflection.
     */
    private String type;
    private String style;
    private String quantity;

    public String getType() {
        return type;
    }

    public String getStyle() {
        return style;
    }

    public String getQuantity() {
        return quantity;
    }
}
