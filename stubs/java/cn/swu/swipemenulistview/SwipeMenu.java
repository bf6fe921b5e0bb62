// Stand-in for the pull-to-refresh swipe-menu list library (cn.swu.*; not served by any
// registry), written for the calls the app makes. The items of one row's swipe menu.
package cn.swu.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
	private final Context context;
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}

	public SwipeMenuItem getMenuItem(int index) {
		return items.get(index);
	}
}
