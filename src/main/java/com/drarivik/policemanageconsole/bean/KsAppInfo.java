/*
 * Holds a launchable app's title, icon, flags and package name. setActivity builds the launcher
 * intent that equals and hashCode read, so it must run before either is used.
 */
package com.drarivik.policemanageconsole.bean;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

public class KsAppInfo {
	/**
	 * The application name.
	 */
	public CharSequence title;

	/**
	 * The intent used to start the application.
	 */
	Intent intent;

	/**
	 * The application icon.
	 */
	public Drawable icon;

	boolean filtered;

	/**
	 * A bit field of flags.
	 */
	public int flags;

	public CharSequence packageName;

	/**
	 * Each call replaces the intent with a fresh launcher intent for the given component and
	 * flags.
	 */
	public final void setActivity(ComponentName className, int launchFlags) {
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!(o instanceof KsAppInfo)) {
			return false;
		}

		KsAppInfo other = (KsAppInfo) o;
		// Two entries match when both their titles and their component class names match. Icon,
		// flags, package name and filtered are ignored.
		if (!title.equals(other.title)
				|| !intent.getComponent().getClassName()
						.equals(other.intent.getComponent().getClassName())) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = title != null ? title.hashCode() : 0;
		final String name = intent.getComponent().getClassName();
		result = 31 * result + (name != null ? name.hashCode() : 0);
		return result;
	}

}
