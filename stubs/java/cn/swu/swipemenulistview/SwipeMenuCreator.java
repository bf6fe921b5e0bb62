// Stand-in for the pull-to-refresh swipe-menu list library (cn.swu.*; not served by any
// registry), written for the calls the app makes. Builds the menu of one list row.
package cn.swu.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
