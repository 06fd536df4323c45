/*
 * Holds the home list answer: banners, now, later and last id lists, theme and hot-sale lists,
 * navigation entries and several activity blocks. Most block getters write a type code on each
 * content element through setCustomType before returning. The codes are "5" for the activity list,
 * "9" for getNowGegeRecommend, "b" for the welfare block and "c" for the brand block.
 * getLaterGegeRecommend returns its block with no code written.
 */
package com.quavaTra.response;

import com.quavaTra.model.BannerInfo;
import com.quavaTra.model.HomeCustomActivityInfo;
import com.quavaTra.model.HomeCustomContentInfo;
import com.quavaTra.model.HotSaleInfo;
import com.quavaTra.model.NavigationBarInfo;
import com.quavaTra.model.ThemeSimpleInfo;
import com.quavaTra.parse.ApiListField;
import com.quavaTra.util.Verifier;

import java.util.List;

public class HomeListResponse extends ModelResponse {

    private List<BannerInfo> bannerList;
    @ApiListField("nowList")
    private List<String> nowList;

    @ApiListField("laterList")
    private List<String> laterList;

    /**
     * 主题列表
     */
    private List<ThemeSimpleInfo> functionList;
    /**
     * 热销列表
     */
    private List<HotSaleInfo> hotList;

    private List<HomeCustomActivityInfo> activityList;

    private List<String> lastList;

    private List<NavigationBarInfo> navigationBarList;

    private HomeCustomActivityInfo nowGegeRecommend;
    private HomeCustomActivityInfo laterGegeRecommend;
    private HomeCustomActivityInfo gegeWelfare;
    private HomeCustomActivityInfo brandRecommend;

    public List<BannerInfo> getBannerList() {
        return bannerList;
    }

    public List<String> getNowList() {
        return nowList;
    }

    public void setNowList(List<String> nowList) {
        this.nowList = nowList;
    }

    public List<String> getLaterList() {
        return laterList;
    }

    public void setLaterList(List<String> laterList) {
        this.laterList = laterList;
    }

    /**
     * Returns functionList; the getter name differs from the field name, so theme data appears
     * under both names.
     */
    public List<ThemeSimpleInfo> getThemeList() {
        return functionList;
    }

    public List<HotSaleInfo> getHotList() {

        return hotList;
    }

    /**
     * Writes "5" onto every block's content on each call; a null or empty list is returned
     * untouched.
     */
    public List<HomeCustomActivityInfo> getActivityList() {
        if (Verifier.isEffectiveList(activityList)) {
            for (HomeCustomActivityInfo info : activityList) {
                setCustomType(info, "5");
            }
        }
        return activityList;
    }

    public List<String> getLastList() {
        return lastList;
    }

    public List<NavigationBarInfo> getNavigationBarList() {
        return navigationBarList;
    }

    public HomeCustomActivityInfo getNowGegeRecommend() {
        setCustomType(nowGegeRecommend, "9");
        return nowGegeRecommend;
    }

    /**
     * Unlike the other block getters, this one writes no type code, so its content keeps whatever
     * type it already had.
     */
    public HomeCustomActivityInfo getLaterGegeRecommend() {
        return laterGegeRecommend;
    }

    public HomeCustomActivityInfo getGegeWelfare() {
        setCustomType(gegeWelfare, "b");
        return gegeWelfare;
    }

    public HomeCustomActivityInfo getBrandRecommend() {
        setCustomType(brandRecommend, "c");
        return brandRecommend;
    }

    /**
     * 设置首页装修类型
     *
     * @param customInfo
     * @param type
     */
    private void setCustomType(HomeCustomActivityInfo customInfo, String type) {
        // Skips a null block or a content list that Verifier rejects. Otherwise it sets the type
        // on each element in place, so the change shows through every reference to those elements.
        if (customInfo != null) {
            List<HomeCustomContentInfo> contentList = customInfo.getContent();
            if (Verifier.isEffectiveList(contentList)) {
                for (HomeCustomContentInfo element : contentList) {
                    element.setCustomType(type);
                }
            }
        }
    }
}
