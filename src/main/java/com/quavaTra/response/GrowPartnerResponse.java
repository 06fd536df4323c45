/*
 * Exposes a list of GrowPartner entries through a getter only; no setter exists here.
 */
package com.quavaTra.response;

import com.quavaTra.model.GrowPartner;

import java.util.List;

public class GrowPartnerResponse extends ModelResponse {

    private List<GrowPartner> infos;


    public List<GrowPartner> getInfos() {
        return infos;
    }
}
