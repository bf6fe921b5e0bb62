/*
 * Shows the flagged apps handed over by the launching intent and, while open, watches for packages
 * being uninstalled. When a removed package matches a listed entry, the receiver builds a report
 * through V8Info from the stored host id, the package and virus names and the current time. It
 * broadcasts the report within this app, drops the entry and refreshes the adapter. Once the list
 * is empty it opens SecureActivity and finishes. Leaving while entries remain, by the back key or
 * the back label, first shows a bottom dialog.
 */
package com.velberia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.policemanageconsole.bean.virusInfo;
import com.velberia.Adapter.DangerAdapter;
import com.velberia.Info.DangerInfo;
import com.velberia.Utils.SharedPreferencesUtil;
import com.velberia.Utils.V8Info;

import java.util.ArrayList;
import java.util.List;

import net.welritra.avclient.R;

/**
 * 
 * 显示病毒列表，卸载后上报病毒信息
 * 
 */
public class DangerActivity extends Activity {
	
	private Context context;
	private ListView lv_virus;
	private TextView tv_virus_count;   //病毒数量
	private TextView tv_back;
	private int virusCount;
	/**
	 * Replaced in onCreate by the intent's "virus_list" extra. The back handlers and the receiver
	 * read and shrink this same list, so its size decides whether leaving needs the dialog.
	 */
	private List<DangerInfo> list = new ArrayList<DangerInfo>();  //病毒集合
	//适配器
	DangerAdapter adapter = null;
	private UnloadReceiver	unloadReceiver;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.danger_activity);
		context = this;

		// The count is shown as passed in and is not recomputed when entries are removed later.
		virusCount = getIntent().getIntExtra("VirusCount", 0);
		list = (List<DangerInfo>) getIntent().getSerializableExtra("virus_list");
		initView();  //初始化视图
		initData();   //加载数据
		
		unloadReceiver = new UnloadReceiver();
		IntentFilter filter = new IntentFilter();
		// Package-removal broadcasts carry a "package:" data URI, so the filter must declare that
		// scheme or none of them would match.
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(unloadReceiver, filter);
	}

	@Override protected void onResume() {
		super.onResume();
	}

	private void initData() {
		tv_virus_count.setText(String.valueOf(virusCount));
		adapter = new DangerAdapter(context, list);
		lv_virus.setAdapter(adapter);
	}

	private void initView() {
		Typeface type = Typeface.createFromAsset(getAssets(), "wawa.TTC");
		tv_virus_count = (TextView) findViewById(R.id.tv_virus_count);
		tv_virus_count.setTypeface(type);
		lv_virus = (ListView) findViewById(R.id.lv_virus);
		tv_back = (TextView) findViewById(R.id.tv_back);

		tv_back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (list.size() > 0) {
					DialogShow();
				} else {
					finish();
				}
			}
		});
	}

	protected void DialogShow() {
		// The dialog is shown before its window content is replaced, so the custom layout goes
		// onto an already created window. tv_clear only dismisses it and keeps this screen;
		// tv_no_clear finishes the activity.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_danger);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		TextView tv_clear = (TextView) window.findViewById(R.id.tv_clear);
		TextView tv_no_clear = (TextView) window.findViewById(R.id.tv_no_clear);
		tv_clear.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_no_clear.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so no removal broadcast reaches this receiver
		// after the activity is gone.
		unregisterReceiver(unloadReceiver);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back press so the dialog appears instead of closing.
			// With an empty list the activity finishes and false is returned.
			if (list.size() > 0) {
				DialogShow();
				return true;
			} else {
				finish();
			}
		}
		return false;
	}
	
	
	/**
	 * 卸载成功后搜集病毒信息
	 * 
	 */
	
	class UnloadReceiver extends BroadcastReceiver {
		
		
		@Override public void onReceive(Context ctx, Intent intent) {
		
			if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				for(int j=0;j<list.size();j++){
					// getDataString has the form "package:<name>", so an entry for com.example.app
					// matches "package:com.example.app".
					if((intent.getDataString()).equals("package:"+list.get(j).getPackageName())){
					//收集信息 并发送
						byte[] virusReport = new V8Info().preVirusInfo(new virusInfo(
								SharedPreferencesUtil.getInstance().getString("HOST_ID"), "0", "",
								String.valueOf(System.currentTimeMillis()), list.get(j).getPackageName(),
								String.valueOf(System.currentTimeMillis()), "0", list.get(j).getVirusName(), "1"));
						
						Intent dangerIntent = new Intent("DANGER_SEND_SERVICE");
						dangerIntent.putExtra("danger", virusReport);
						// setPackage limits delivery of the report broadcast to receivers in this
						// app's own package.
						dangerIntent.setPackage(getPackageName());
						sendBroadcast(dangerIntent);
						//从集合中去掉已卸载的应用
						list.remove(j);
						// While entries remain, the adapter is given the shrunken list. Removing
						// the last one leaves this screen for SecureActivity.
						if(list.size()>0){
							adapter.setDataChange(list);
							adapter.notifyDataSetChanged();
						}else{
							Intent in = new Intent(context, SecureActivity.class);
							startActivity(in);
							finish();
						}
					}
				}
			}
		
		
		}
	}
	
	
	
}
