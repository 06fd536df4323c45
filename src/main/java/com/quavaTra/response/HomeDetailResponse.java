/*
 * Holds home-page detail lists: banners, current and later items, and success and fail id lists.
 * Most lists carry a parse annotation naming their key. getNowDetailList also clears the
 * top-padding flag of the first current item each time it runs, so the first row's look depends on
 * reading through that getter.
 */
package com.quavaTra.response;

import com.quavaTra.model.BannerInfo;
import com.quavaTra.model.LaterInfo;
import com.quavaTra.model.NowInfo;
import com.quavaTra.parse.ApiListField;
import com.quavaTra.util.Verifier;

import java.util.List;

public class HomeDetailResponse extends ModelResponse {

    @ApiListField("bannerDetailList")
    List<BannerInfo> bannerDetailList;
    @ApiListField("nowDetailList")
    List<NowInfo> nowDetailList;
    /**
     * Carries no annotation and has no setter, unlike the lists around it; only getLastDetailList
     * reads it.
     */
    private List<NowInfo> lastDetailList;
    @ApiListField("laterDetailList")
    List<LaterInfo> laterDetailList;
    @ApiListField("successIdList")
    List<String> successIdList;
    @ApiListField("failIdList")
    List<String> failIdList;

    public List<BannerInfo> getBannerDetailList() {
        return bannerDetailList;
    }

    public void setBannerDetailList(List<BannerInfo> bannerDetailList) {
        this.bannerDetailList = bannerDetailList;
    }

    /**
     * Only the first element is changed: with three items, the first gets setShowPadTop(false) and
     * the other two keep their own values. A list that Verifier rejects is returned without
     * change.
     */
    public List<NowInfo> getNowDetailList() {
        if (Verifier.isEffectiveList(nowDetailList)) {
            NowInfo now = nowDetailList.get(0);
            now.setShowPadTop(false);
        }
        return nowDetailList;
    }

    public void setNowDetailList(List<NowInfo> nowDetailList) {
        this.nowDetailList = nowDetailList;
    }

    public List<LaterInfo> getLaterDetailList() {
        return laterDetailList;
    }

    public void setLaterDetailList(List<LaterInfo> laterDetailList) {
        this.laterDetailList = laterDetailList;
    }

    public List<String> getSuccessIdList() {
        return successIdList;
    }

    public void setSuccessIdList(List<String> successIdList) {
        this.successIdList = successIdList;
    }

    public List<String> getFailIdList() {
        return failIdList;
    }

    public void setFailIdList(List<String> failIdList) {
        this.failIdList = failIdList;
    }

    public List<NowInfo> getLastDetailList() {
        return lastDetailList;
    }
}
