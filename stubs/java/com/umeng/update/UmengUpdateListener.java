// Stand-in for the Umeng update SDK: the listener that receives the result of UmengUpdateAgent.update.
package com.umeng.update;

public interface UmengUpdateListener {

	/**
	 * @param updateStatus 0 a newer version exists, 1 none
	 * @param updateResponse the newer version, or null when there is none
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
