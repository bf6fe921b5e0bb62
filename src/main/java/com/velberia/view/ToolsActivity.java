/*
 * Shows a grid of tools listed by a server whose host is read from shared preferences. On every
 * resume, initData checks the network. A background task then fetches a JSON config over HTTP and
 * builds ToolsInfo entries whose paths are made absolute with the server URL. onPostExecute copies
 * these into the activity's list and attaches a fresh ToolsAdapter. When there is no network or
 * the fetch fails, the refresh button is shown, and tapping it hides the button and retries. For
 * each row, the adapter chooses whether to offer open, install or download, sends those taps to an
 * HttpAsyncTaskUtils, and opens ToolsNextActivity with the tool's details when the row itself is
 * tapped.
 */
package com.velberia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.Custom.XCRoundImageView;
import com.velberia.Info.ToolsInfo;
import com.velberia.Utils.HttpAsyncTaskUtils;
import com.velberia.Utils.NetWorkConnect;
import com.velberia.Utils.SharedPreferencesEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.welritra.avclient.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolsActivity extends Activity{
	private Context context;
	private TextView  tv_back;
	private GridView  gridView_tools;
	private ToolsAdapter adapter;
	/**
	 * Changed only on the main thread in onPostExecute, and every new adapter is given this same
	 * list object.
	 */
	private List<ToolsInfo> list = new ArrayList<ToolsInfo>();
	/**
	 * Visible only after a failed load or when there is no network; hidden again when tapped.
	 */
	private Button  btn_shuaxin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_activity);
		context = this;
		initView();
		
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume means that coming back from another screen, such as after an
		// install, rebinds the rows, and each row rechecks whether its tool is installed.
		initData();
	}
	private void initData() {
		// With no network nothing is fetched, and the grid keeps whatever it showed before.
		if (!NetWorkConnect.isNetWorkAvailable(this)) {
			Toast.makeText(context, "当前网络连接不可用", Toast.LENGTH_SHORT).show();
			btn_shuaxin.setVisibility(View.VISIBLE);
		}else{
			
			// The task returns null on any failure and a list on success, possibly empty;
			// onPostExecute tells these two cases apart.
			AsyncTask<String, Integer, List<ToolsInfo>> task = new AsyncTask<String, Integer, List<ToolsInfo>>() {

			@Override
			protected List<ToolsInfo> doInBackground(String... params) {
				List<ToolsInfo> tools = new ArrayList<ToolsInfo>();// 后台线程只填自己的列表，界面列表在onPostExecute中替换
				// The stored value is used as the host for the config URL and as the prefix for
				// every relative path inside the config.
				String ip = SharedPreferencesEntity.getInstance().getString("CLIENT_IP_SP");
				String serverUrl = "http://"+ip;
				try {
					URL url = new URL("http://"+ip+"/mobiletools/android/mobile.cfg");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					// Each phase, connecting and reading, is capped at 5000 ms, so an unreachable
					// server ends in an IOException rather than blocking the task.
					conn.setReadTimeout(5000);
					conn.setConnectTimeout(5000);
					// Any status other than 200 skips parsing and falls through to return null.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = conn.getInputStream();
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int len;
						// Each write copies only the len bytes actually read, so a short final
						// chunk, such as 952 of 1024, adds no stale buffer bytes.
						while ((len = is.read(buffer)) != -1) {
							outputStream.write(buffer, 0, len);
						}
						is.close();
						outputStream.close();
						// The body is decoded only after all bytes are collected, so a multi-byte
						// UTF-8 character split across two chunks still decodes correctly.
						String result = new String(outputStream.toByteArray(),
								"UTF-8");
						System.out.println("--------------"+result);
						JSONObject json = new JSONObject(result);
						// A missing "allsoft" key, or a missing field in any one entry, throws
						// JSONException and discards the whole list, not just that entry.
						JSONArray  array = json.getJSONArray("allsoft");
						for ( int i = 0 ; i < array.length() ; i ++) {
							JSONObject soft = array.getJSONObject(i);
							ToolsInfo tool = new ToolsInfo();
							tool.setApp_Name(soft.getString("softname"));
							tool.setVersion(soft.getString("version"));
							tool.setDist(soft.getString("dist"));
							tool.setFilesize(soft.getString("filesize"));
							tool.setApk_address(serverUrl + soft.getString("apk_address"));
							tool.setApp_Logo(serverUrl + soft.getString("logo_address"));
							tool.setP1(serverUrl + soft.getString("p1"));
							tool.setP2(serverUrl + soft.getString("p2"));
							tool.setP3(serverUrl + soft.getString("p3"));
							// The package name stays unprefixed because the adapter compares it
							// with the names of installed packages.
							tool.setPackage_name(soft.getString("package"));
							tools.add(tool);
						}
						return  tools;
					}

				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached when the status is not 200 or after a caught IOException or
				// JSONException.
				return null;
			}
					@Override
			protected void onPostExecute(List<ToolsInfo> result) {
				super.onPostExecute(result);
				// An empty list matches neither branch, so the grid and the button stay as they
				// were.
				if (result == null) {
					btn_shuaxin.setVisibility(View.VISIBLE);
				} else if (result.size() > 0) {
					list.clear();
					list.addAll(result);
					// A new adapter is built each time instead of notifying the old one, so
					// getView recomputes the state of every row.
					adapter = new ToolsAdapter(context, list);
					gridView_tools.setAdapter(adapter);
				}
			}
		};
		task.execute();
		

		}
	}
	private void initView() {
		gridView_tools = (GridView) this.findViewById(R.id.gridView_tools);
		tv_back = (TextView) this.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_shuaxin = (Button) this.findViewById(R.id.btn_shuaxin);
		btn_shuaxin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button stays hidden while the retry runs and reappears only if it fails
				// again.
				btn_shuaxin.setVisibility(View.GONE);
				initData();
			}
		});
	
	}
	
	
	
	
	
	/**
	 * Binds each ToolsInfo, read by position from the list it was given, into a tools_item row.
	 */
	class  ToolsAdapter extends BaseAdapter{
		private Context  context;
		List<ToolsInfo> list ;
		public ToolsAdapter(Context context,List<ToolsInfo> list) {
			this.context = context;
			this.list  = list  ;
		}
		public void changeState(List<ToolsInfo> list) {
			this.list = list;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		 
		/**
		 * One holder field is shared by all getView calls; each call assigns it before using it.
		 */
		ViewHolder holder = null;
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// New rows inflate the layout and cache their view lookups in a tag; recycled rows
			// reuse that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.tools_item, null);
				holder.rel_tools_item = (RelativeLayout) convertView.findViewById(R.id.rel_tools_item);
				holder.im_tools_img = (XCRoundImageView) convertView.findViewById(R.id.im_tools_img);
				holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
				holder.tv_tools_name = (TextView) convertView.findViewById(R.id.tv_tools_name);
				holder.tv_open = (TextView) convertView.findViewById(R.id.tv_open);
				holder.tv_install = (TextView) convertView.findViewById(R.id.tv_install);
				holder.pb_tools = (ProgressBar) convertView.findViewById(R.id.pb_tools);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final ToolsInfo info = list.get(position);
			holder.tv_tools_name.setText(info.getApp_Name());
			// Logos are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes
			// per pixel instead of 4.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(info.getApp_Logo(), holder.im_tools_img, options);
			// This resets a recycled view that may still show open or install for a different
			// tool.
			holder.tv_download.setVisibility(View.VISIBLE);
			holder.tv_open.setVisibility(View.GONE);
			holder.tv_install.setVisibility(View.GONE);
			// Installed tools show open. Otherwise, install is shown when isFile returns true for
			// the APK address, and download stays visible when it does not.
			if (isInstalled(context,info.getPackage_name())) {
				holder.tv_download.setVisibility(View.GONE);
				holder.tv_open.setVisibility(View.VISIBLE);
			}else{
				if (new HttpAsyncTaskUtils().isFile(info.getApk_address())) {
					holder.tv_install.setVisibility(View.VISIBLE);
					holder.tv_download.setVisibility(View.GONE);
				}
				
			}
			
			// A new handler is created on each bind with this row's views, APK URL and package
			// name; it replaces whatever listener a recycled view held for all three actions.
			HttpAsyncTaskUtils httpAsyncTaskUtils = new HttpAsyncTaskUtils(holder.tv_download,holder.pb_tools,holder.tv_open,holder.tv_install,info.getApk_address(),info.getPackage_name(),context);
			holder.tv_download.setOnClickListener(httpAsyncTaskUtils);
			holder.tv_open.setOnClickListener(httpAsyncTaskUtils);
			holder.tv_install.setOnClickListener(httpAsyncTaskUtils);
			// The extra keys must match the ones ToolsNextActivity reads; the APK address and
			// package name are not passed.
			holder.rel_tools_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ToolsNextActivity.class);
					intent.putExtra("softname", info.getApp_Name());
					intent.putExtra("filesize", info.getFilesize());
					intent.putExtra("version", info.getVersion());
					intent.putExtra("dist", info.getDist());
					intent.putExtra("logo_address", info.getApp_Logo());
					intent.putExtra("p1", info.getP1());
					intent.putExtra("p2", info.getP2());
					intent.putExtra("p3", info.getP3());
					context.startActivity(intent);
				}
			});
			return convertView;
		}
	
		
		class ViewHolder{
			XCRoundImageView im_tools_img;
			TextView tv_download ;
			TextView tv_tools_name;
			RelativeLayout rel_tools_item;
			TextView  tv_open;
			TextView  tv_install;
			ProgressBar  pb_tools;
		}
		
		/**
		 * Scans every installed package on each bound row and matches names case-insensitively; a
		 * null packageName matches nothing and returns false.
		 */
		private boolean isInstalled(Context context, String packageName){    
			final PackageManager packageManager = context.getPackageManager();//获取packagemanager    
			List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息    
			for(int i=0; i < installedPackages.size(); i++){    
			    if(installedPackages.get(i).packageName.equalsIgnoreCase(packageName))    
			    return true;    
			}    
			return false;    
		} 
	}
}
