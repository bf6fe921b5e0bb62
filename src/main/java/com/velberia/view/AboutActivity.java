/*
 * Shows the app name and this package's version name, with a back control that just finishes the
 * activity.
 */
package com.velberia.view;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.welritra.avclient.R;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		TextView tv_app_name = (TextView) findViewById(R.id.tv_app_name);
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		tv_app_name.setText(R.string.app_name);
		// The package queried is this app's own; if the lookup still throws, the stack trace is
		// printed and the version view keeps the text it was given in the layout.
		try {
			tv_version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
