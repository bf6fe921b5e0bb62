/*
 * Holds one scanned app's display name and icon for ScanAdapter; both are plain fields with no
 * checks, so either may be null.
 */
package com.velberia.Info;

import android.graphics.drawable.Drawable;

/**
 * 扫描列表中的app 实体类
 */
public class AppInfo {

	String AppName;
	Drawable drawable;

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		AppName = appName;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
}
