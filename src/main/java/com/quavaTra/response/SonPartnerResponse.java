/*
 * Response carrying a list of SonPartner entries, exposed read-only through getInfos.
 */
package com.quavaTra.response;

import com.quavaTra.model.SonPartner;

import java.util.List;

public class SonPartnerResponse extends ModelResponse {
	private List<SonPartner> infos;

	public List<SonPartner> getInfos() {
		return infos;
	}

}
