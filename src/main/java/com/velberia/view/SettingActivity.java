/*
 * Binds settings switches to boolean flags in the SharedPreferencesEntity singleton and applies
 * them. The "switch1" flag controls ApkStatusListenerService: initData starts or stops the service
 * from the stored value on every creation and after each toggle. "switch3" is only persisted. The
 * "update_Status" flag decides once per creation whether the update row shows tv_gengxin_tongzhi
 * and starts UpdateVersionService, or only shows a toast. The Re_xitong row opens IpActivity.
 */
package com.velberia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.Custom.UISwitchButton;
import com.velberia.Utils.SharedPreferencesEntity;
import com.velberia.service.ApkStatusListenerService;
import com.velberia.service.UpdateVersionService;

import net.welritra.avclient.R;

public class SettingActivity extends Activity {

	private TextView tv_back;
	private TextView tv_gengxin_tongzhi;
	private RelativeLayout rel_tongzhi;
	private UISwitchButton switch1, switch3;
	private Context context;
	private RelativeLayout Re_xitong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		context = this;
		// initData runs on every creation, so the service state matches the stored flag even
		// without a toggle; startService on a running service sends it another start request, not
		// a second instance.
		initView();
		initData();
	}

	private void initData() {

		if (SharedPreferencesEntity.getInstance().getBoolean("switch1")) {
			// 开启服务
			Intent intent = new Intent(context, ApkStatusListenerService.class);
			startService(intent);
		} else {
			if (!SharedPreferencesEntity.getInstance().getBoolean("switch1")) {
				// 停止服务
				Intent intent = new Intent(context,
						ApkStatusListenerService.class);
				stopService(intent);
			}
		}

	}

	@SuppressLint("NewApi")
	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		switch1 = (UISwitchButton) findViewById(R.id.switch1);
		// The stored state is applied before the listener is attached, so this initial setChecked
		// does not re-save the flag or call initData again.
		switch1.setChecked(SharedPreferencesEntity.getInstance().getBoolean(
				"switch1"));
		switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The flag is saved before initData because initData reads it back from storage
				// rather than using isChecked.
				if (isChecked) {
					SharedPreferencesEntity.getInstance().setBoolean("switch1",
							true);
					initData();

				} else {
					SharedPreferencesEntity.getInstance().setBoolean("switch1",
							false);
					initData();
				}
			}
		});

		switch3 = (UISwitchButton) findViewById(R.id.switch3);
		switch3.setChecked(SharedPreferencesEntity.getInstance().getBoolean(
				"switch3"));
		switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					SharedPreferencesEntity.getInstance().setBoolean("switch3",
							true);
				} else {
					SharedPreferencesEntity.getInstance().setBoolean("switch3",
							false);
				}
			}
		});

		tv_gengxin_tongzhi = (TextView) findViewById(R.id.tv_gengxin_tongzhi);
		rel_tongzhi = (RelativeLayout) findViewById(R.id.rel_tongzhi);
		// Read once here; clearing the flag in the click handler below changes the label and click
		// behaviour only the next time this screen is created.
		if (SharedPreferencesEntity.getInstance().getBoolean("update_Status")) {

			tv_gengxin_tongzhi.setVisibility(View.VISIBLE);
			rel_tongzhi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is cleared before the service is started, so it is already false
					// when the update service runs.
					SharedPreferencesEntity.getInstance().setBoolean(
							"update_Status", false);
					Intent intent = new Intent(context,
							UpdateVersionService.class);
					startService(intent);
				}
			});
		} else {
			tv_gengxin_tongzhi.setVisibility(View.GONE);
			rel_tongzhi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "当前已是最新版本!!!", Toast.LENGTH_SHORT).show();
				}
			});
		}

		Re_xitong = (RelativeLayout) findViewById(R.id.Re_xitong);
		Re_xitong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, IpActivity.class);
				startActivity(intent);
			}
		});
	}

}
