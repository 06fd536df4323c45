package com.quavaTra.response;

/**
 * Page of "resource/appCustomActivitiesDetail", filled by CustomActivityCallback from the JSON it reads itself.
 */
public class CustomActivityResponse extends ModelResponse {

	private String title;

	public void setTitle(String title) {
		this.title = title;
	}
}
