/*
 * Answers two questions about the active network through ConnectivityManager: is any network
 * connected, and is it WiFi.
 */
package com.velberia.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断
 */
public class NetWorkConnect {

	// 当前连接是否为WiFi
	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	// 是否有可用网络
	public static boolean isNetWorkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// getActiveNetworkInfo returns null when there is no default network, so both methods
		// check for null first.
		return info != null && info.isConnected();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
