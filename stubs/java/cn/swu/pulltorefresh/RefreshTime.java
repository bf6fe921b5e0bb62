// Stand-in for the pull-to-refresh swipe-menu list library (cn.swu.*; not served by any
// registry), written for the calls the app makes. Keeps the last refresh time in SharedPreferences.
package cn.swu.pulltorefresh;

import android.content.Context;
import android.content.SharedPreferences;

public class RefreshTime {
	private static final String PREFS = "cn_swu_refresh_time";
	private static final String KEY = "refresh_time";

	public static void setRefreshTime(Context context, String time) {
		prefs(context).edit().putString(KEY, time).commit();
	}

	/** The stored time, or "" when none was stored yet. */
	public static String getRefreshTime(Context context) {
		return prefs(context).getString(KEY, "");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
