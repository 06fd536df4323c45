/*
 * Wraps a list of InvitedPartner records with a getter and no setter, so infos is null unless it
 * is filled from outside these methods.
 */
package com.quavaTra.response;

import com.quavaTra.model.InvitedPartner;

import java.util.List;

public class InvitedPartnerListResponse extends ModelResponse {
	private List<InvitedPartner> infos;

	public InvitedPartnerListResponse() {
	}

	public List<InvitedPartner> getInfos() {
		return infos;
	}
}
