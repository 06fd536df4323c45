/*
 * Pairs a BankInfo with a ZhifubaoInfo in one answer; each is stored and returned as set and stays
 * null until something sets it.
 */
package com.quavaTra.response;

import com.quavaTra.model.BankInfo;
import com.quavaTra.model.ZhifubaoInfo;

public class CardListResponse extends ModelResponse {

    private BankInfo bankInfo;

    private ZhifubaoInfo zhifubaoInfo;

    public BankInfo getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(BankInfo bankInfo) {
        this.bankInfo = bankInfo;
    }

    public ZhifubaoInfo getZhifubaoInfo() {
        return zhifubaoInfo;
    }

    public void setZhifubaoInfo(ZhifubaoInfo zhifubaoInfo) {
        this.zhifubaoInfo = zhifubaoInfo;
    }

}
