package com.quavaTra.response;

/**
 * Reply of "resource/customActivitiesDetail" as the advert page reads it: the page url.
 */
public class CustomDetailResponse extends ModelResponse {

	private String url;

	public String getUrl() {
		return url;
	}
}
