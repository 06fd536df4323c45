package com.quavaTra.response;

import com.quavaTra.model.AdInfo;

import java.util.List;

/**
 * Reply of "resource/spreadAd": the start-up ads.
 */
public class SpreadAdResponse extends ModelResponse {

	private List<AdInfo> ads;

	public List<AdInfo> getAds() {
		return ads;
	}
}
