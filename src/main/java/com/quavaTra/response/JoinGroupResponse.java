package com.quavaTra.response;

/**
 * Reply of "group/join": the product of the group joined, or (errorCode 3) the product of the group the user is already in.
 */
public class JoinGroupResponse extends ModelResponse {

	private String productId;
	private String type;
	private String sameProductId;
	private String sameProductType;

	public String getProductId() {
		return productId;
	}

	public String getType() {
		return type;
	}

	public String getSameProductId() {
		return sameProductId;
	}

	public String getSameProductType() {
		return sameProductType;
	}
}
