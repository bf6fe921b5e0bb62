/*
 * Shows a scan in progress: an endless scan-line animation, a progress count, and a growing list
 * of scanned apps. onCreate registers ScanReceiver before it broadcasts SCAN_SEND_SERVICE with
 * ThreadStatu true, so progress broadcasts sent in reply can be received; each one adds the
 * package's label and icon to list and scrolls to the end. A finish broadcast closes the screen,
 * and onDestroy unregisters the receiver and sends the same action with ThreadStatu false.
 */
package com.velberia.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.Adapter.ScanAdapter;
import com.velberia.Info.AppInfo;

import java.util.ArrayList;
import java.util.List;

import net.welritra.avclient.R;

public class ScanActivity extends Activity {

	private ImageView img_saomiaoxian;
	private TextView tv_back, tv_cancel;
	private int height;
	private ListView listview;
	private ScanAdapter scanAdapter = null;
	private List<AppInfo> list = new ArrayList<AppInfo>();
	private Context context;
	Intent scanIntent;
	private TextView tv_jindu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_activity);
		context = this;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_RECEIVER_SACN");
		// The same receiver is registered under a second filter below; the single
		// unregisterReceiver call in onDestroy removes it for both.
		registerReceiver(ScanReceiver, intentFilter);

		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("BROADCAST_RECEIVER_SACN_FINISH");
		registerReceiver(ScanReceiver, intentFilter1);

		// initView must run before startAnim, which reads height, and before initData, which sets
		// the adapter on listview.
		initView();
		startAnim();
		initData();
		// Kept as a field so onDestroy can resend the same action with the flag set to false.
		scanIntent = new Intent("SCAN_SEND_SERVICE");
		scanIntent.putExtra("ThreadStatu", true);
		sendBroadcast(scanIntent);

	}

	private void initData() {
		scanAdapter = new ScanAdapter(context, list);
		listview.setAdapter(scanAdapter);
		// Selecting position getCount() scrolls to the last row; here the list is still empty.
		listview.setSelection(scanAdapter.getCount());
	}

	@SuppressLint("NewApi")
	private void startAnim() {
		// The line moves from half the screen height up to the top, e.g. from 960 px to 0 on a
		// 1920 px screen, and restarts every 1.5 s.
		ObjectAnimator anim = ObjectAnimator.ofFloat(img_saomiaoxian, "y",
				height / 2, 0);

		anim.setRepeatCount(ObjectAnimator.INFINITE);
		anim.setDuration(1500);
		anim.start();
	}

	private void initView() {
		DisplayMetrics ds = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(ds);
		height = ds.heightPixels;

		img_saomiaoxian = (ImageView) findViewById(R.id.img_saomiaoxian);
		tv_jindu = (TextView) findViewById(R.id.tv_jindu);

		listview = (ListView) findViewById(R.id.lv_virus);
		// Returning true consumes every touch, so the user cannot scroll the list; only
		// setSelection moves it.
		listview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public BroadcastReceiver ScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("BROADCAST_RECEIVER_SACN")) {
				String packageName = intent.getStringExtra("mPackageName");
				int apkCount = intent.getIntExtra("ApkCount", 0); // 总应用个数
				boolean isVirus = intent.getBooleanExtra("isVirus", false); // 是否危险app

				// The ApkCount extra is shown as-is, or 0 if it is missing.
				tv_jindu.setText(String.valueOf(apkCount)); // 显示进度

				PackageManager pm = context.getPackageManager();
				try {
					// If the package cannot be resolved, the row is skipped and only the count
					// above is updated.
					ApplicationInfo info = pm.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);

					AppInfo appInfo = new AppInfo();
					appInfo.setAppName((String) pm.getApplicationLabel(info));
					appInfo.setDrawable(pm.getApplicationIcon(info));

					list.add(appInfo);
					scanAdapter.notifyDataSetChanged();

					// Scrolls to the newest row after each append, so the latest scanned app stays
					// in view.
					listview.setSelection(scanAdapter.getCount());
				} catch (PackageManager.NameNotFoundException e) {

					e.printStackTrace();
				}
			} else if (intent.getAction().equals(
					"BROADCAST_RECEIVER_SACN_FINISH")) {
				finish(); // 扫描结束退出
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(ScanReceiver);
		// Resends the start broadcast with ThreadStatu false.
		scanIntent.putExtra("ThreadStatu", false);
		sendBroadcast(scanIntent);
	}
}
