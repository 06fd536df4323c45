/*
 * Holds a category page answer: banners, a sale id list, NowInfo entries, a version string,
 * activity blocks and category entries. The block getters run setCustomType before returning,
 * which writes a type code onto each content element. Callers therefore see typed content only
 * when they go through these getters, and each call writes the same code again.
 */
package com.quavaTra.response;

import com.quavaTra.model.BannerInfo;
import com.quavaTra.model.CustomCategoryInfo;
import com.quavaTra.model.HomeCustomActivityInfo;
import com.quavaTra.model.HomeCustomContentInfo;
import com.quavaTra.model.NowInfo;
import com.quavaTra.util.Verifier;

import java.util.List;

public class CustomCategoryResponse extends ModelResponse {

    private static final long serialVersionUID = -1422375477229103652L;

    private List<BannerInfo> bannerList;
    private List<String> nowList;
    private List<NowInfo> nowSaleList;

    private String vsersion;

    private List<HomeCustomActivityInfo> activityList;

    private HomeCustomActivityInfo gegeRecommend;
    private HomeCustomActivityInfo brandRecommend;
    private List<CustomCategoryInfo> classificationList;

    public List<BannerInfo> getBannerList() {
        return bannerList;
    }

    /**
     * Writes "5" onto the content of every block on each call; an empty or null list is returned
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

    /**
     * Writes code "9"; a null block is returned as null without change.
     */
    public HomeCustomActivityInfo getGegeRecommend() {
        setCustomType(gegeRecommend, "9");
        return gegeRecommend;
    }

    /**
     * Writes code "c"; the code is only written and never checked, so repeated calls are harmless.
     */
    public HomeCustomActivityInfo getBrandRecommend() {
        setCustomType(brandRecommend, "c");
        return brandRecommend;
    }

    /**
     * Returns the string id list held in nowList, which is separate from the NowInfo entries in
     * nowSaleList.
     */
    public List<String> getNowSaleIdList() {
        return nowList;
    }

    public String getVsersion() {
        return vsersion;
    }

    public List<CustomCategoryInfo> getClassificationList() {
        return classificationList;
    }

    public List<NowInfo> getNowSaleList() {
        return nowSaleList;
    }

    public void setNowSaleList(List<NowInfo> nowSaleList) {
        this.nowSaleList = nowSaleList;
    }

    /**
     * 设置首页装修类型
     *
     * @param customInfo
     * @param type
     */
    private void setCustomType(HomeCustomActivityInfo customInfo, String type) {
        // Does nothing for a null block or for a content list that Verifier rejects. Otherwise it
        // sets the same type on each element in place, changing the objects the block holds.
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
