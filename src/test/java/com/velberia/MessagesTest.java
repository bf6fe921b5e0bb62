/*
 * Exercises the message inbox from end to end. A console message received by KingCloudAndV8Service
 * becomes a notification and an unread row in the MySqliteUtils store. MessageActivity lists the
 * stored rows, marks a row read once it is opened, deletes a row from its swipe menu, clears all
 * rows after a dialog and stores a refresh time on pull. Rows are addressed by their MSG_TIME
 * string. The helpers share one flow: open() builds the screen and waits for its load, list()
 * fetches the ListView, and row() forces a layout so child views exist.
 */
package com.velberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.Info.MessageInfo;
import com.velberia.Utils.MySqliteUtils;
import com.velberia.service.KingCloudAndV8Service;
import com.velberia.view.MessageActivity;
import com.velberia.view.MessgeContentActivity;

import cn.swu.pulltorefresh.RefreshTime;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import net.welritra.avclient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ConsoleStandIn;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * Two distinct timestamps in the stored format; the store's update and delete calls take these
	 * strings to pick a row.
	 */
	static final String T1 = "2024年01月02日   10:00:00 001", T2 = "2024年03月04日   11:00:00 002";
	/**
	 * Both fields are set fresh in setUp for each test; db reads and writes the same rows the
	 * activities show.
	 */
	Application app;
	MySqliteUtils db;

	@Before
	public void setUp() throws Exception {
		app = TestSupport.app();
		db = new MySqliteUtils(app);
	}

	/**
	 * Builds a message whose content is the title plus " body". The read flag is the string "true"
	 * or "false", as the store keeps it.
	 */
	static MessageInfo msg(String title, String time, String read) {
		MessageInfo m = new MessageInfo();
		m.setMSG_TITLE(title);
		m.setMSG_CONTENT(title + " body");
		m.setMSG_TIME(time);
		m.setRead(read);
		return m;
	}

	private void storeTwo() {
		// A is unread and B is read, so only the first row shows the tv_yuan marker.
		db.insert(Arrays.asList(msg("A", T1, "false"), msg("B", T2, "true")));
	}

	/** Opens the screen and waits for its own load to attach an adapter. */
	private ActivityController<MessageActivity> open() throws Exception {
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
		ListView lv = list(c);
		TestSupport.waitFor(() -> lv.getAdapter() != null, 5000);
		return c;
	}

	private static ListView list(ActivityController<MessageActivity> c) {
		return (ListView) c.get().findViewById(R.id.listview);
	}

	/** Data row (header excluded), after a layout pass. */
	private static View row(ListView lv, int dataPos) {
		// Runs pending main-thread work, then measures and lays out at 480x800 so the ListView
		// creates child views. Child 0 is the list header, hence the +1 when picking a data row.
		shadowOf(Looper.getMainLooper()).idle();
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		return lv.getChildAt(dataPos + 1);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void consoleMessageIsNotifiedAndStoredUnread() throws Exception {
		// Reports a Wi-Fi connection before the service starts.
		TestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
		ConsoleStandIn console = ConsoleStandIn.start("127.0.0.1", 0, null);
		try {
			TestSupport.start(KingCloudAndV8Service.class);
			TestSupport.registered(app, console);
			console.queueMessage("Alert", "Update now");
			// Advances the main looper by a minute so main-thread work delayed within that span
			// runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			TestSupport.waitFor(() -> shadowOf(nm).size() == 1, 15000);
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			assertEquals("Alert", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			List<MessageInfo> stored = db.getMessageData();
			assertEquals(1, stored.size());
			assertEquals("Alert", stored.get(0).getMSG_TITLE());
			assertEquals("Update now", stored.get(0).getMSG_CONTENT());
			assertEquals("false", stored.get(0).getRead());
			// The stored time starts with a date in the same 年/月/日 form as T1.
			assertTrue(stored.get(0).getMSG_TIME().matches("\\d{4}年\\d\\d月\\d\\d日 .*"));
		} finally {
			console.stop();
		}
	}

	@Test
	public void listShowsStoredOrderAndOpeningMarksRead() throws Exception {
		storeTwo();
		ActivityController<MessageActivity> c = open();
		ListView lv = list(c);
		View a = row(lv, 0), b = row(lv, 1);
		assertEquals("A", text(a, R.id.tv_msg_title));
		// The row shows only the date part of MSG_TIME: "2024年01月02日   10:00:00 001" becomes
		// "2024年01月02日".
		assertEquals("2024年01月02日", text(a, R.id.tv_msg_time));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_yuan).getVisibility());
		assertEquals("B", text(b, R.id.tv_msg_title));
		assertEquals(View.INVISIBLE, b.findViewById(R.id.tv_yuan).getVisibility());

		// Position 1 because position 0 is the header.
		lv.performItemClick(a, 1, 0);
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		MessgeContentActivity detail = Robolectric.buildActivity(MessgeContentActivity.class, next).setup().get();
		assertEquals("A", text(detail.getWindow().getDecorView(), R.id.tv_msg_title));
		assertEquals("A body", text(detail.getWindow().getDecorView(), R.id.tv_msg));
		assertEquals(T1, text(detail.getWindow().getDecorView(), R.id.tv_msg_time));
		// Pauses and stops the list screen the way opening the detail screen would, so the later
		// restart makes it reload.
		c.pause().stop();
		detail.findViewById(R.id.tv_back).performClick();
		assertTrue(detail.isFinishing());
		// Kept so the wait can tell when the reload has swapped in a new adapter.
		Object before = lv.getAdapter();
		c.restart().resume();
		TestSupport.waitFor(() -> lv.getAdapter() != before, 5000);
		// After resume the reloaded row for A has no unread marker, matching the store.
		assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.tv_yuan).getVisibility());
		assertEquals("true", db.getMessageData().get(0).getRead());
	}

	@Test
	public void swipeMenuDeleteRemovesThatRow() throws Exception {
		storeTwo();
		ListView lv = list(open());
		((ViewGroup) row(lv, 0).findViewWithTag("swipe_menu")).getChildAt(0).performClick();
		// getCount includes the header row, hence the -1.
		assertEquals(1, lv.getAdapter().getCount() - 1);
		assertEquals("B", text(row(lv, 0), R.id.tv_msg_title));
		List<MessageInfo> left = db.getMessageData();
		assertEquals(1, left.size());
		// The remaining row is B, identified by its time string.
		assertEquals(T2, left.get(0).getMSG_TIME());
	}

	@Test
	public void clearAllAsksThenEmptiesTheList() throws Exception {
		storeTwo();
		ActivityController<MessageActivity> c = open();
		ListView lv = list(c);
		Object before = lv.getAdapter();
		c.get().findViewById(R.id.tv_quxiao).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Declining the dialog leaves both rows stored.
		dialog.findViewById(R.id.tv_no_clear).performClick();
		assertEquals(2, db.getMessageData().size());
		c.get().findViewById(R.id.tv_quxiao).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_clear).performClick();
		TestSupport.waitFor(() -> lv.getAdapter() != before, 5000);
		// Only the header is left.
		assertEquals(0, lv.getAdapter().getCount() - 1);
		assertEquals(0, db.getMessageData().size());
	}

	@Test
	public void emptyListToastsAndPullStoresRefreshTime() throws Exception {
		ListView lv = list(open());
		// An empty store makes the load show this toast.
		assertEquals("暂无消息通知", ShadowToast.getTextOfLatestToast());
		// Forces a layout so the list and its header can take the touch events.
		row(lv, 0);
		// A 60 dp pull converted to pixels; at density 1.0 the finger moves from y=5 to y=65.
		float pull = 60 * app.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 5 + pull, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 5 + pull, 0));
		// Lets the release handling and the refresh callback run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String time = RefreshTime.getRefreshTime(app);
		// The stored time has a two-digit "dd-dd dd:dd" shape, and the header view tagged
		// refresh_time shows the same text.
		assertTrue(time, time.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(time, ((TextView) lv.findViewWithTag("refresh_time")).getText().toString());
	}

	@Test
	public void storeRules() {
		db.insert(Arrays.asList(msg("A", T1, "false"), msg("B", T2, "false")));
		List<MessageInfo> all = db.getMessageData();
		assertEquals(2, all.size());
		// A comes before B, which is both their insert order and their time order.
		assertEquals("A", all.get(0).getMSG_TITLE());
		assertEquals("A body", all.get(0).getMSG_CONTENT());
		assertEquals(T1, all.get(0).getMSG_TIME());
		assertEquals("false", all.get(0).getRead());
		assertEquals("B", all.get(1).getMSG_TITLE());
		// Marks read only the row whose time equals T1; B stays unread.
		db.updateMsgData(T1);
		assertEquals("true", db.getMessageData().get(0).getRead());
		assertEquals("false", db.getMessageData().get(1).getRead());
		// Returns true when a row with that time existed and was removed.
		assertTrue(db.deleteMsgData(T2));
		all = db.getMessageData();
		assertEquals(1, all.size());
		assertEquals("A", all.get(0).getMSG_TITLE());
		// Drops every stored message; reading afterwards gives an empty list.
		assertTrue(db.deleteMsgTable());
		assertEquals(0, db.getMessageData().size());
	}
}
