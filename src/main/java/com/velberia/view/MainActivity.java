/*
 * Home screen that runs two pairs of looping cloud animations and a repeating pulse of three
 * expanding circles. Its buttons and a side drawer lead to the scan, tools, message, settings and
 * about screens, and an update badge shows from a stored flag. On create it registers for
 * "BROADCAST_RECEIVER_IP" and sends "IP_SEND_SERVICE". A successful reply starts an HTTP fetch of
 * an update config from the saved address. If the config's version is newer than the stored one,
 * that version, its download path and the update flag are persisted. The timer and the receiver
 * are released in onDestroy.
 */
package com.velberia.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.Utils.SharedPreferencesEntity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import net.welritra.avclient.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 主界面
 * 
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements OnClickListener {

	private ImageView img_yun_before;//第一朵云
	private ImageView img_yun_before_one;//第二朵云
	private ImageView img_yun_back;//第三朵云
	private ImageView img_yun_back_one;//第四朵云
	private ImageView img_dun; //盾牌图片(点击扫描)
	private ImageView img_dunpai_bj_one; // 第一个放大圆
	private ImageView img_dunpai_bj_two; // 第二个放大圆
	private ImageView img_dunpai_bj_three; // 第三个放大圆
	private TextView tv_gongneng; //功能弹出菜单
	private RelativeLayout rel_gongjuxiang; //工具箱
	private RelativeLayout rel_xiaoxi; //消息
	
	private RelativeLayout rel_drawer; //弹出菜单容器
	private TextView tv_tongzhi; //更新提示
	
	private Context context;
	
	/**
	 * Filled in initView from the display metrics and used as the travel distance of the cloud
	 * animations.
	 */
	private int screenW; //保存界面宽度
	
	/**
	 * Time of the last back press that showed the exit hint. It starts at zero, so the first press
	 * always shows the hint.
	 */
	private long mExitTime;
	/**
	 * Runs its task on a background thread; the task only hands a message to the handler.
	 */
	Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_activity);
		context = this;
		
		initView();  //初始化视图
		// First pulse after 200 ms, then one every 4000 ms.
		timer.schedule(task, 200, 4000); //定时触发圆圈放大动画
		//云朵动画效果
		animBackClouds(screenW);
		animFrontClouds(screenW);
		
		//使用广播与服务层通信
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("BROADCAST_RECEIVER_IP");
		registerReceiver(receiver,intentFilter);
		
		//发送广播
		Intent intent = new Intent("IP_SEND_SERVICE");
		sendBroadcast(intent);
		
	}
	
	private void initView() {
		DisplayMetrics ds = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(ds);
		screenW = ds.widthPixels;
		img_dun = (ImageView) findViewById(R.id.img_dun);
		img_dunpai_bj_one = (ImageView) findViewById(R.id.img_dunpai_bj_one);
		img_dunpai_bj_two = (ImageView) findViewById(R.id.img_dunpai_bj_two);
		img_dunpai_bj_three = (ImageView) findViewById(R.id.img_dunpai_bj_three);
		img_yun_before = (ImageView) findViewById(R.id.img_yun_before);
		img_yun_before_one = (ImageView) findViewById(R.id.img_yun_before_one);
		img_yun_back = (ImageView) findViewById(R.id.img_yun_back);
		img_yun_back_one = (ImageView) findViewById(R.id.img_yun_back_one);
		tv_tongzhi = (TextView) findViewById(R.id.tv_tongzhi);
		
		tv_gongneng = (TextView) findViewById(R.id.tv_gongneng);
		rel_gongjuxiang = (RelativeLayout) findViewById(R.id.rel_gongjuxiang);
		rel_xiaoxi = (RelativeLayout) findViewById(R.id.rel_xiaoxi);
		//事件监听
		tv_gongneng.setOnClickListener(this);
		rel_gongjuxiang.setOnClickListener(this);
		rel_xiaoxi.setOnClickListener(this);
		img_dun.setOnClickListener(this);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout); //菜单界面
		rel_drawer = (RelativeLayout) findViewById(R.id.rel_drawer);//菜单容器
		// Must follow the lookup of rel_drawer, since the menu view is added to that container,
		// and of drawerLayout, which its listeners close.
		showPopupMenu();
		//控制更新状态是否显示
		if(SharedPreferencesEntity.getInstance().getBoolean("update_Status")){
			tv_tongzhi.setVisibility(View.VISIBLE);
		}else{
			tv_tongzhi.setVisibility(View.GONE);
		}
	}

	//单击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_gongneng: //功能菜单
			drawerLayout.openDrawer(rel_drawer);
			break;
		case R.id.img_dun: //扫描
			Intent intent = new Intent(context, ScanActivity.class);
			startActivity(intent);
			break;
		case R.id.rel_gongjuxiang: //工具箱
			Intent i = new Intent(context, ToolsActivity.class);
			startActivity(i);
			break;
		case R.id.rel_xiaoxi:
			Intent j = new Intent(context, MessageActivity.class);
			startActivity(j);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 显示弹出菜单
	 * 
	 */
	private void showPopupMenu(){
		// Inflated without a parent and attached to rel_drawer at the end of this method.
		View view = LayoutInflater.from(context).inflate(R.layout.function_activity, null);
		TextView tv_menu_tongzhi = (TextView) view.findViewById(R.id.tv_tongzhi);
		//是否需要更新
		if(SharedPreferencesEntity.getInstance().getBoolean("update_Status")){
			tv_menu_tongzhi.setVisibility(View.VISIBLE);
		}else{
			tv_menu_tongzhi.setVisibility(View.GONE);
		}
		
		
		//设置
		RelativeLayout rel_function_shezhi = (RelativeLayout) view.findViewById(R.id.rel_function_shezhi);
		rel_function_shezhi.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SettingActivity.class);
				startActivity(intent);
				drawerLayout.closeDrawer(rel_drawer);
			}
		});
		//关于
		RelativeLayout rel_function_about = (RelativeLayout) view.findViewById(R.id.rel_function_about);
		rel_function_about.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(context,
						AboutActivity.class);
				startActivity(intent);
				drawerLayout.closeDrawer(rel_drawer);
			}
		});
		rel_drawer.addView(view);  //将弹出菜单视图加入容器
		
	}
	
	//云朵效果
	private void animFrontClouds(int screenW){
		//动画执行类ObjectAnimator
		ObjectAnimator anim = ObjectAnimator.ofFloat(img_yun_before, "x", 0,
				screenW);
		//重复次数 -1不断重复
		anim.setRepeatCount(ObjectAnimator.INFINITE);
		//动画运行时间
		anim.setDuration(18000);
		//与前一个动画衔接，从屏幕左侧外移入
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(img_yun_before_one, "x",
				-screenW, 0);
		// Pairs with the first cloud: both move one screen width right over the same 18 s. On a
		// 1080 px screen the first goes 0 to 1080 while this one goes -1080 to 0, so it fills the
		// space the first leaves. The linear interpolator set on the AnimatorSet keeps the speed
		// constant.
		anim1.setRepeatCount(ObjectAnimator.INFINITE);
		anim1.setDuration(18000);
		//动画播放类
		AnimatorSet set = new AnimatorSet();
		//线性插值期相应动画的过度
		set.setInterpolator(new LinearInterpolator());
		//两个动画同时执行
		set.play(anim).with(anim1);
		//执行动画
		set.start();
	}
	
	/**
	 * Same two-cloud scheme as animFrontClouds for the rear clouds, over 30 s, so they drift more
	 * slowly than the front pair.
	 */
	public void animBackClouds(int screenW){
		ObjectAnimator anim = ObjectAnimator.ofFloat(img_yun_back, "x", 0,
				screenW);
		anim.setRepeatCount(ObjectAnimator.INFINITE);
		anim.setDuration(30000);
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(img_yun_back_one, "x",
				-screenW, 0);
		anim1.setRepeatCount(ObjectAnimator.INFINITE);
		anim1.setDuration(30000);
		AnimatorSet set = new AnimatorSet();
		set.setInterpolator(new LinearInterpolator());
		set.play(anim).with(anim1);
		set.start();
	}
	
	private void expandCircle(View view){
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.3f),
				ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.3f),
				ObjectAnimator.ofFloat(view, "alpha", 2, 0));
		// Each pulse lasts 6000 ms while the timer fires every 4000 ms, so a circle's next pulse
		// starts before its previous one ends.
		set.setDuration(6000).start();
	}
	
	//定时器设计多个圆，产生心跳效果
	TimerTask task = new TimerTask() {
		public void run() {
			// The timer thread does not touch views; it posts a message and the animations start
			// in handleMessage on the handler's thread.
			Message message = new Message();
			message.arg1 = 291;
			handler.sendMessage(message);
		}
	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Staggers the three circles on every tick: the first at 0 ms, the second at +2000 ms
			// and the third at +3000 ms. All three start within one 4000 ms period.
			expandCircle(img_dunpai_bj_one);
			handler.postDelayed(new Runnable() {
				
				public void run() {
					expandCircle(img_dunpai_bj_two);
				}
			}, 2000);
			handler.postDelayed(new Runnable() {
				
				public void run() {
					expandCircle(img_dunpai_bj_three);
				}
			}, 3000);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further timer runs; the receiver registered in onCreate is released next.
		timer.cancel();
		unregisterReceiver(receiver);    
	}
	
	
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if(intent.getAction().equals("BROADCAST_RECEIVER_IP")){
				// A missing extra counts as a failure; only a true value leads to the update
				// check.
				if(intent.getBooleanExtra("socketConnectStatu", false)){
					requestUpdateInfo();
				}else{
					Toast.makeText(context, "连接系统中心失败", Toast.LENGTH_SHORT).show();
				}
			}	
		}
	};

	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK) {  //退出效果
			 // Two presses within 2000 ms exit. For example, a press at t=10000 shows the hint, a
			 // press at 11500 finishes, but a press at 12500 would show the hint again.
			 if(System.currentTimeMillis() - mExitTime > 2000){
				 Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				 mExitTime = System.currentTimeMillis();
			 }else{
				 finish();
			 }
			 // Back is always consumed here, so the default handling never runs for it.
			 return true;
		 }
		return super.onKeyDown(keyCode, event);
	}
	 
	/**
	 * 
	 * 请求更新数据信息
	 */
	private void requestUpdateInfo(){
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>(){
			// Read once when the task is built and reused for both the config URL and the download
			// path.
			String ip = SharedPreferencesEntity.getInstance().getString("CLIENT_IP_SP");

			@Override
			protected String doInBackground(String... params) {
				try {
					URL url = new URL("http://"+ip+"/mobiletools/androidupdate/update.cfg");
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					
					connection.setRequestMethod("GET");
					// A non-200 response, a null stream or any exception all end in "", which
					// onPostExecute treats as no data.
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = connection.getInputStream();
						if (inputStream != null) {
							BufferedReader bufferedReader = new BufferedReader(
									new InputStreamReader(inputStream));
							String line;
							StringBuffer buffer = new StringBuffer();
							// Lines are joined without separators, so a multi-line config still
							// forms one JSON string.
							while ((line = bufferedReader.readLine()) != null) {
								buffer.append(line);
							}
							bufferedReader.close();
							connection.disconnect();
							return buffer.toString();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "";
				}
				return "";

			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Runs on the main thread with the string from doInBackground.
				if(!result.equals("")){
					try {
						JSONObject jsonObject = new JSONObject(result);
						String version = jsonObject.getString("version");
						String path = "http://"+ip+jsonObject.getString("path");
						String savedVersion = SharedPreferencesEntity.getInstance().getString("Client_Version");
						// A missing stored version counts as 0. For example, stored "3" and config
						// "5" save the update, while config "3" changes nothing.
						if(savedVersion.equals("")){
							savedVersion = "0";
						}
						if(Integer.parseInt(version)>Integer.parseInt(savedVersion)){
							SharedPreferencesEntity.getInstance().setBoolean("update_Status", true);
							SharedPreferencesEntity.getInstance().setString("Client_Version", version);
							SharedPreferencesEntity.getInstance().setString("Client_Version_Update_Path", path);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			
		};
		
		
		// Started without parameters; doInBackground does not read them.
		task.execute();
		
		
		
		
	}
	/**
	 * Assigned in initView before showPopupMenu wires the listeners that close it.
	 */
	DrawerLayout drawerLayout;
}
