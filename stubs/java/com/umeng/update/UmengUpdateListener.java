// Stand-in for the Umeng update SDK: the listener that receives the result of UmengUpdateAgent.update.
package com.umeng.update;

public interface UmengUpdateListener {

	/**
	 * @param updateStatus {@link UpdateStatus#Yes} a newer version exists, {@link UpdateStatus#No} none
	 * @param updateResponse the newer version, or null when there is none
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
