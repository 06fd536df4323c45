/*
 * Read-only response for a top-sale block: one overall title, then a left and a right entry, each
 * pairing a title with a custom activities ID. Every field has a getter and none has a setter.
 */
package com.quavaTra.response;

public class TopSaleResponse extends ModelResponse {
	
	private String title;

	private String leftTitle;
	private String leftAppCustomActivitiesId;

	private String rightTitle;
	private String rightAppCustomActivitiesId;
	
	public String getTitle() {
		return title;
	}

	public String getLeftTitle() {
		return leftTitle;
	}

	public String getLeftAppCustomActivitiesId() {
		return leftAppCustomActivitiesId;
	}

	public String getRightTitle() {
		return rightTitle;
	}

	public String getRightAppCustomActivitiesId() {
		return rightAppCustomActivitiesId;
	}
}
