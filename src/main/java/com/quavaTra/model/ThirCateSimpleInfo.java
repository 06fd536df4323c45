/*
 * Mutable paging state for one third-level category: its name and id plus the next page number and
 * a has-more flag. Callers advance pager and clear hasMore as they load pages.
 */
package com.quavaTra.model;

public class ThirCateSimpleInfo extends MyBaseModle {

    private String name;
    private String threeCategoryId;
    // 从1開始
    private int pager = 1;
    /**
     * Starts as true, so a new instance reports that more data exists until setHasMore(false) is
     * called.
     */
    private boolean hasMore = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThreeCategoryId() {
        return threeCategoryId;
    }

    public void setThreeCategoryId(String threeCategoryId) {
        this.threeCategoryId = threeCategoryId;
    }

    public int getPager() {
        return pager;
    }

    public void setPager(int pager) {
        this.pager = pager;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
