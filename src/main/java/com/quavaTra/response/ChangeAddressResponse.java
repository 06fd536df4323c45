/*
 * Exposes a list of UnSupportPost entries and an endSecond string for an address change; neither
 * field has a setter in this class.
 */
package com.quavaTra.response;

import com.quavaTra.model.UnSupportPost;

import java.util.List;

public class ChangeAddressResponse extends ModelResponse {
	private List<UnSupportPost> unSupportAreaProductInfos;

    private String endSecond;

	public List<UnSupportPost> getUnSupportAreaProductInfos() {
		return unSupportAreaProductInfos;
	}

    public String getEndSecond() {
        return endSecond;
    }
}
