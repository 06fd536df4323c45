package com.quavaTra.model;

/**
 * Read-only theme entry with a type, an image and an id.
 */
public class ThemeSimpleInfo extends MyBaseModle {
    private String type;
    private String image;
    private String id;

    /**
     * Returns the field named id under the accessor name getThemeId.
     */
    public String getThemeId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }
}
