// Stand-in for the Mechat customer-service SDK: the lifecycle hooks of its conversation screen.
package com.mechat.mechatlibrary.callback;

import android.app.Activity;
import android.os.Bundle;

import com.mechat.mechatlibrary.ui.ConversationActivity;

public interface LifecycleCallback {

	void onActivityCreated(Activity activity, Bundle savedInstanceState);

	void onFinishLoadData(ConversationActivity activity);

	void onActivityStarted(Activity activity);

	void onActivityResumed(Activity activity);

	void onActivityPaused(Activity activity);

	void onActivityStopped(Activity activity);

	void onActivitySaveInstanceState(Activity activity, Bundle outState);

	void onActivityDestroyed(Activity activity);
}
