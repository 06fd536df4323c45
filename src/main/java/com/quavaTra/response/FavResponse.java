/*
 * Groups favorite items into three FavItemInfo lists: nows, laters and subscriptions. Each list is
 * set and returned directly, with no null handling, so a list that was never set comes back as
 * null.
 */
package com.quavaTra.response;

import com.quavaTra.model.FavItemInfo;

import java.util.List;

public class FavResponse extends ModelResponse {

	private List<FavItemInfo> nows;
	private List<FavItemInfo> laters;
	private List<FavItemInfo> subscriptions;

	public List<FavItemInfo> getNows() {
		return nows;
	}

	public void setNows(List<FavItemInfo> nows) {
		this.nows = nows;
	}

	public List<FavItemInfo> getLaters() {
		return laters;
	}

	public void setLaters(List<FavItemInfo> laters) {
		this.laters = laters;
	}

	public List<FavItemInfo> getSubscriptions() {
		return subscriptions;
	}

	public void setSubscriptions(List<FavItemInfo> subscriptions) {
		this.subscriptions = subscriptions;
	}
}
