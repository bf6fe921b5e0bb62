/*
 * Lets the user enter a server address and port, saves both in SharedPreferencesEntity and sends
 * "IP_SEND_SERVICE". It then waits for a "BROADCAST_RECEIVER_IP" reply whose boolean
 * "socketConnectStatu" extra gives the outcome. On success it opens MainActivity and closes; on
 * failure it deletes the saved values and shows a toast. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.velberia.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.Utils.NetWorkConnect;
import com.velberia.Utils.SharedPreferencesEntity;

import net.welritra.avclient.R;

/**
 * 
 * 获取用户输入IP界面
 * 
 */
public class IpActivity extends Activity {
	private EditText et_ip; //IP
	private EditText et_port; //端口
	private Button btn_conn;
	
	String ip; 
	String port;
	private Context context;
	//创建控件对象
	TextView tv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip_activity);
		context = this;
		
		initView();
		
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("BROADCAST_RECEIVER_IP");
		registerReceiver(receiver,intentFilter);
	}
	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		// The back label is offered only once an address has been saved, so on first use this
		// label gives no way out.
		if(SharedPreferencesEntity.getInstance().getString("CLIENT_IP_SP").equals("")){
			tv_back.setVisibility(View.GONE);
		}else{
			tv_back.setVisibility(View.VISIBLE);
		}
		//返回事件
		tv_back.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		et_ip = (EditText) findViewById(R.id.et_ip);
		et_port = (EditText) findViewById(R.id.et_port);
		btn_conn = (Button) findViewById(R.id.btn_conn);
		//设置当前IP和端口
		et_ip.setText(SharedPreferencesEntity.getInstance().getString("CLIENT_IP_SP"));
		et_port.setText(SharedPreferencesEntity.getInstance().getString("CLIENT_POST_SP"));
		
		btn_conn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Only Wi-Fi is accepted; on any other network nothing is saved or broadcast.
				if(!NetWorkConnect.isWifi(IpActivity.this)){
					Toast.makeText(context, "当前网络环境不是wifi...", Toast.LENGTH_SHORT).show();
				}else{
					ip = et_ip.getText().toString();
					port = et_port.getText().toString();
					// Both fields must be non-empty, but text such as a single space still passes
					// and is saved.
					if(ip == null || port == null || ip.equals("") || port.equals("")){
						Toast.makeText(context, "请填写ip和端口号!!!", Toast.LENGTH_LONG).show();
					}else{			
						// The broadcast below carries no extras, so the address and port are
						// persisted here before it is sent.
						SharedPreferencesEntity.getInstance().setString("CLIENT_IP_SP", ip);
						SharedPreferencesEntity.getInstance().setString("CLIENT_POST_SP", port);
						
						Intent intent = new Intent("IP_SEND_SERVICE");
						sendBroadcast(intent);
						
					}
			    }
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	
	/**
	 * 接收服务层发来的连接结果
	 * 
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if(intent.getAction().equals("BROADCAST_RECEIVER_IP")){
				// A reply without the extra defaults to false and is handled as a failure.
				if(intent.getBooleanExtra("socketConnectStatu", false)){    //连接成功，跳转主界面
					Intent i = new Intent(context,
							MainActivity.class);
					startActivity(i);
					finish();
				}else{    //连接失败，删除数据
					// With these entries deleted, the back label will be hidden the next time this
					// screen opens.
					SharedPreferencesEntity.getInstance().deleteData("CLIENT_IP_SP");
					SharedPreferencesEntity.getInstance().deleteData("CLIENT_POST_SP");
					Toast.makeText(context, "连接系统中心失败", Toast.LENGTH_SHORT).show();
				}
			}	
		}
	};
}
