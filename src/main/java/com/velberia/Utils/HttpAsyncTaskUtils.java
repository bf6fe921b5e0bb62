/*
 * One object serves both as the click listener for a row's views and as the download worker. A
 * click on the load view hides it, shows the progress bar and runs run() on a new thread. run()
 * streams the apk to external storage and posts percent progress to a Handler, which updates the
 * bar and swaps in the install view at 100 or restores the load view below 0. Install, open and
 * uninstall clicks launch system intents. The constructor used decides which views are set, and
 * onClick checks each for null.
 */
package com.velberia.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *  包含下载、安装、打开、卸载、等操作
 *
 */

public class HttpAsyncTaskUtils extends Thread implements View.OnClickListener {
	boolean isStart = false;
	/**
	 * File written by the latest download, set in run().
	 */
	File file;
	TextView tv_load, tv_open, tv_install,tv_unload;
	String apk_address,package_name;// 下载地址
	ProgressBar pb;
	Context context;

	public HttpAsyncTaskUtils() {
		super();
	}
	
	
	

	public HttpAsyncTaskUtils(Context context, TextView tv_unload,
			String package_name) {
		super();
		this.context = context;
		this.tv_unload = tv_unload;
		this.package_name = package_name;
	}




	public HttpAsyncTaskUtils(TextView tv_load, ProgressBar pb, TextView tv_open, TextView tv_install, String apk_address,String package_name,Context context) {
		super();
		this.context = context;
		this.tv_load = tv_load;
		this.tv_open = tv_open;
		this.pb = pb;
		this.tv_install = tv_install;
		this.apk_address = apk_address;
		this.package_name = package_name;
	}

	/**
	 * Built with no Looper argument, it binds to the looper of the thread that constructs this
	 * object, so construction must happen on the UI thread for handleMessage to touch views.
	 */
	Handler handler = new Handler() {
		

		@Override
		public void handleMessage(Message msg) {
			// arg1 is percent progress; 100 or more means done, a negative value means failure,
			// and values in between only move the bar.
			pb.setProgress(msg.arg1);
			if (msg.arg1 >= 100) {
				pb.setVisibility(View.GONE);
				tv_install.setVisibility(View.VISIBLE);
			} else if (msg.arg1 < 0) {// 下载失败
				pb.setVisibility(View.GONE);
				tv_load.setVisibility(View.VISIBLE);
				Toast.makeText(context, "\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 下载安装包并发送进度
	@Override
	public void run() {
		super.run();
		int sum = 0;
		try {
			URL url = new URL(apk_address);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();
				if (inStream != null) {
					file = getFile(apk_address);
					FileOutputStream fos = new FileOutputStream(file);
					byte buf[] = new byte[2048];
					int len = 0;
					int all = conn.getContentLength();
					 
					while ((len = inStream.read(buf)) != -1) {
						fos.write(buf,0,len);
						sum = sum+len;
						// Percent is computed in long so large files do not overflow int; for
						// example 1,048,576 of 4,194,304 bytes gives 25. With an unknown length of
						// -1, progress stays 0 until the final message.
						int progress = all > 0 ? (int) (sum*100L/all) : 0;
						Message message = new Message();
						message.arg1 = progress;
						handler.sendMessage(message);
					}
					fos.close();
					fos.flush();
				}
				inStream.close();
			}
		} catch (Exception e) {
			sum = 0;
		}
		// 下载完成发送100，失败（出错、非200、空文件）删除残留文件并发送-1
		if (sum == 0) {
			// Any exception zeroes sum, so a partly written file is removed too; if no file was
			// created, delete just returns false.
			getFile(apk_address).delete();
		}
		handler.sendMessage(handler.obtainMessage(0, sum > 0 ? 100 : -1, 0));
	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view's id with a view given to the constructor; the
		// null checks skip views the chosen constructor left unset.
		if (tv_open!=null&&v.getId() == tv_open.getId()) {// 启动对应的app
			openApk(context, package_name);
		}  else if (tv_load!=null&&v.getId() == tv_load.getId()) {
			// 下载apk
			if (!isStart) {
				tv_load.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				// Wraps this object in a new Thread so run() executes off the UI thread.
				new Thread(this).start();
			}
		} else if (tv_install!=null&&v.getId() == tv_install.getId()){
			installApk(apk_address);
		}else if(tv_unload!=null&&v.getId() == tv_unload.getId()){
			unloadApk();
		}
	}

	/**
	 * Installs from the file derived from the URL; if that file is gone, it switches back to the
	 * download view and shows a long toast.
	 */
	protected void installApk(String apk_address) {
		if (isFile(apk_address)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(getFile(apk_address)), "application/vnd.android.package-archive");
			context.startActivity(intent);
		} else {
			tv_install.setVisibility(View.GONE);
			tv_load.setVisibility(View.VISIBLE);
			Toast.makeText(context, "apk\u6587\u4ef6\u4e22\u5931,\u8bf7 \u91cd\u65b0\u4e0b\u8f7d...", Toast.LENGTH_LONG).show();
		}
	}
	
	protected void unloadApk(){
		// The package: scheme URI makes ACTION_DELETE open the system uninstall prompt for
		// package_name.
		Uri packageURI = Uri.parse("package:"+package_name);  
		 Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);  
		 context.startActivity(uninstallIntent); 
	}

	protected File getFile(String apk_address) {
		// Places the apk in the external storage root under the name taken from the URL.
		return new File(Environment.getExternalStorageDirectory().getAbsoluteFile(),getFilePath(apk_address));
	}

	// 格式化路径 返回对应的文件名称
	public String getFilePath(String apk_address) {
		// Returns the part from the last slash on, slash included; for example "a/b/c.apk" gives
		// "/c.apk", which File then resolves under its parent directory.
		return apk_address.substring(apk_address.lastIndexOf("/"), apk_address.length());
	}

	// 启动已安装的app
	private void openApk(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity, and then the click does nothing.
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	// 检测是否有安装包，返回boolean
	public boolean isFile(String apk_address) {
		// exists starts as true and only a completed exists() check can clear it, so an exception
		// while building the path leaves it true.
		boolean exists = true;
		try {
			File apkFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), getFilePath(apk_address));
			if (!apkFile.exists()) {
				exists = false;
			}
		} catch (Exception e) {
		}
		return exists;
	}

}
