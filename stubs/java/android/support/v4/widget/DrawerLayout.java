/*
 * Stand-in for the support library's DrawerLayout (the support library is not served here).
 * Only what MainActivity calls: the second child is the drawer, hidden until openDrawer shows it
 * over the content; closeDrawer hides it again.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 1) {
			getChildAt(1).setVisibility(View.GONE);
		}
	}

	public void openDrawer(View drawerView) {
		drawerView.setVisibility(View.VISIBLE);
		drawerView.bringToFront();
	}

	public void closeDrawer(View drawerView) {
		drawerView.setVisibility(View.GONE);
	}
}
