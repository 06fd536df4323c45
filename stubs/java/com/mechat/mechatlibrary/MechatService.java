// Stand-in for the Mechat customer-service SDK: the background service; no Mechat service here, so it does nothing.
package com.mechat.mechatlibrary;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MechatService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
