/*
 * Runs once per process, before any activity or service. It stores itself for getInstance, sets up
 * the image loader with its default configuration and starts InternetStatuService. The other
 * methods read device facts on demand: WiFi IP and MAC, model, IMEI, OS release, and the total
 * bytes of internal and external storage.
 */
package com.velberia.view;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velberia.service.InternetStatuService;

/**
 * 应用入口：保存实例，初始化图片加载，启动网络监听服务，提供本机信息
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	/**
	 * Null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 网络监听服务：连上WiFi时启动云查杀服务
		startService(new Intent(this, InternetStatuService.class));
	}

	private WifiInfo wifiInfo() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo();
	}

	// 本机IP
	public String Ip() {
		int ip = wifiInfo().getIpAddress();
		// getIpAddress packs the first octet into the low byte, so the bytes are read from low to
		// high. Example: 0x0500000A gives 10.0.0.5.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	// 本机MAC
	public String Mac() {
		// String.valueOf turns a null address into the text "null".
		return String.valueOf(wifiInfo().getMacAddress());
	}

	// 手机名称
	public String PhoneName() {
		return Build.MODEL;
	}

	// IMEI，无权限时为空
	public String IMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			return String.valueOf(tm.getDeviceId());
		} catch (SecurityException e) {
			// Without phone-state permission getDeviceId throws SecurityException, and an empty
			// string is returned instead.
			return "";
		}
	}

	// 系统版本
	public String Version_phone() {
		return Build.VERSION.RELEASE;
	}

	// 内部存储总大小（字节）
	public long getStorage_size() {
		return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
	}

	// SD卡总大小（字节）
	public long getCard_size() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
	}
}
