// Stand-in for the Umeng update SDK: the answer of an update check (the latest version and its notes).
package com.umeng.update;

public class UpdateResponse {

	public boolean hasUpdate;

	public String version;

	public String updateLog;
}
