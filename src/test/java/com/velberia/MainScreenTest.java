/*
 * Drives MainActivity under Robolectric against a ConsoleStandIn that serves an update config.
 * After a simulated connection broadcast, the version check does one of two things: with equal
 * versions it leaves the update flag unset, and with an older local version it sets the flag and
 * stores the full download URL. A freshly built screen then shows tv_tongzhi. The second half
 * checks which activity each entry view starts, that tv_gongneng opens the drawer and choosing an
 * entry closes it, and the two-press back exit. connected() must run after each version change so
 * the check's result is posted before the prefs are read.
 */
package com.velberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.velberia.Utils.SharedPreferencesEntity;
import com.velberia.view.AboutActivity;
import com.velberia.view.MainActivity;
import com.velberia.view.MessageActivity;
import com.velberia.view.ScanActivity;
import com.velberia.view.SettingActivity;
import com.velberia.view.ToolsActivity;

import java.io.File;
import java.nio.file.Files;

import net.welritra.avclient.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ConsoleStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Connection success, then waits until every AsyncTask queued before ours has posted its result. */
	private void connected(MainActivity main) throws Exception {
		// The extra set to true reports the socket as connected; each such broadcast leads to one
		// HTTP request to the console.
		main.sendBroadcast(new Intent("BROADCAST_RECEIVER_IP").putExtra("socketConnectStatu", true));
		// Runs the receiver callback queued on the main looper, so the version check is queued
		// before the marker task below.
		shadowOf(Looper.getMainLooper()).idle();
		// A one-element array lets the anonymous task set the flag and the lambda read it through
		// a final reference.
		final boolean[] done = {false};
		// AsyncTask runs tasks one after another by default, so this empty task's onPostExecute
		// cannot fire before earlier tasks have posted.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {
				return null;
			}

			protected void onPostExecute(Void v) {
				done[0] = true;
			}
		}.execute();
		TestSupport.waitFor(() -> done[0], 15000);
	}

	/**
	 * Clicks the view with the given id and returns the class name of the activity that click
	 * started. getNextStartedActivity also removes the intent from the shadow's queue, so each
	 * call sees only its own click.
	 */
	private String started(MainActivity main, int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void newerConsoleVersionFlagsUpdateAndScreenOpensItsEntries() throws Exception {
		TestSupport.app();
		SharedPreferencesEntity prefs = SharedPreferencesEntity.getInstance();
		File cfg = new File(folder.getRoot(), "mobiletools/androidupdate/update.cfg");
		cfg.getParentFile().mkdirs();
		Files.writeString(cfg.toPath(), "{\"version\":\"2\",\"path\":\"/mobiletools/androidupdate/av.apk\"}");
		ConsoleStandIn console = ConsoleStandIn.start("127.0.0.3", 0, folder.getRoot());
		try {
			prefs.setString("CLIENT_IP_SP", "127.0.0.3");
			// Equal to the advertised version, so the first check must not flag an update.
			prefs.setString("Client_Version", "2");
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// No update is flagged yet, so the notice view starts hidden.
			assertEquals(View.GONE, main.findViewById(R.id.tv_tongzhi).getVisibility());
			connected(main);
			assertEquals(1, console.httpRequests().size());
			assertFalse(prefs.getBoolean("update_Status"));
			// The path stays empty because equal versions build no URL.
			assertEquals("", prefs.getString("Client_Version_Update_Path"));

			// An older local version, so the second check compares 1 against 2 and flags the
			// update.
			prefs.setString("Client_Version", "1");
			connected(main);
			assertTrue(prefs.getBoolean("update_Status"));
			assertEquals("2", prefs.getString("Client_Version"));
			assertEquals("http://127.0.0.3/mobiletools/androidupdate/av.apk",
					prefs.getString("Client_Version_Update_Path"));
			// The notice shows only on a newly built screen, because the existing one set its
			// visibility at setup.
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals(View.VISIBLE, main.findViewById(R.id.tv_tongzhi).getVisibility());
		} finally {
			console.stop();
		}

		// The rest needs no console; a fresh activity starts with the drawer closed.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(ScanActivity.class.getName(), started(main, R.id.img_dun));
		assertEquals(ToolsActivity.class.getName(), started(main, R.id.rel_gongjuxiang));
		assertEquals(MessageActivity.class.getName(), started(main, R.id.rel_xiaoxi));
		View drawer = main.findViewById(R.id.rel_drawer);
		assertEquals(View.GONE, drawer.getVisibility());
		main.findViewById(R.id.tv_gongneng).performClick();
		assertEquals(View.VISIBLE, drawer.getVisibility());
		// Choosing a drawer entry also hides the drawer, so it has to be reopened before the next
		// entry.
		assertEquals(SettingActivity.class.getName(), started(main, R.id.rel_function_shezhi));
		assertEquals(View.GONE, drawer.getVisibility());
		main.findViewById(R.id.tv_gongneng).performClick();
		assertEquals(AboutActivity.class.getName(), started(main, R.id.rel_function_about));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the toast and keeps the activity; the second finishes
		// it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
