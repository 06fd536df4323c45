/*
 * Updates profile fields at "account/modifyInfo". accountId, headImage, petname and birthday are
 * set through setters. setParams writes all four keys every time, whether or not their setters
 * were called, using whatever the fields hold at that moment.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class ModifyInfoRequest extends BaseRequest<BaseResponse> {
    private String accountId;
    private String headImage;
    private String petname;
    private String birthday;

    @Override
    public String getApiMethodName() {
        return "account/modifyInfo";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String , Object> setParams() {
        map.put("accountId", accountId);
        map.put("headImage", headImage);
        map.put("petname", petname);
        map.put("birthday", birthday);
        return map;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getPetname() {
        return petname;
    }

    /**
     * The parameter is named nickname, but it fills petname, which setParams sends under the key
     * "petname".
     */
    public void setPetname(String nickname) {
        this.petname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
