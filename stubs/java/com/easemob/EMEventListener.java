// Stand-in for the Easemob chat SDK: receives chat events (new messages).
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
