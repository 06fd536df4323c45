/*
 * Groups up to three ThemeSimpleInfo entries in fixed slots named one, two and three. Callers must
 * check each slot for null, because nothing here fills them by default.
 */
package com.quavaTra.model;

public class ThemeCombinationInfo extends MyBaseModle {
    private ThemeSimpleInfo oneTheme;
    private ThemeSimpleInfo twoTheme;
    private ThemeSimpleInfo threeTheme;

    public ThemeSimpleInfo getOneTheme() {
        return oneTheme;
    }

    public void setOneTheme(ThemeSimpleInfo oneTheme) {
        this.oneTheme = oneTheme;
    }

    public ThemeSimpleInfo getTwoTheme() {
        return twoTheme;
    }

    public void setTwoTheme(ThemeSimpleInfo twoTheme) {
        this.twoTheme = twoTheme;
    }

    public ThemeSimpleInfo getThreeTheme() {
        return threeTheme;
    }

    public void setThreeTheme(ThemeSimpleInfo threeTheme) {
        this.threeTheme = threeTheme;
    }
}
