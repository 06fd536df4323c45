/*
 * Carries the list of hot search terms from the reply.
 */
package com.quavaTra.response;

import java.util.List;

/**
 * Reply of "search/hot".
 */
public class SearchHotResponse extends ModelResponse {

	private List<String> hotList;

	public List<String> getHotList() {
		return hotList;
	}
}
