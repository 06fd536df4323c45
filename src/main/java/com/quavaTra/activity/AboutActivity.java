/*
 * Shows the About screen: a title, the app label read from the PackageManager, and the installed
 * versionName after the version label.
 */
package com.quavaTra.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.quavaTra.R;

/**
 * 关于：应用名称和版本号。
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);

		//标题
		TextView titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText("关于");

		PackageManager packageManager = getPackageManager();

		//应用名称
		TextView nameView = (TextView) findViewById(R.id.about_appName);
		nameView.setText(packageManager.getApplicationLabel(getApplicationInfo()));

		//版本号
		TextView versionView = (TextView) findViewById(R.id.about_version);
		try {
			// Looks up this app's own package with no extra flags; if the lookup throws, the stack
			// trace is printed and the version view keeps the text from its layout.
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionView.setText("版本 " + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
