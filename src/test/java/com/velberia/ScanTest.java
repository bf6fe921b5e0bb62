package com.velberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.Info.AppInfo;
import com.velberia.Info.DangerInfo;
import com.velberia.Utils.SharedPreferencesEntity;
import com.velberia.service.ApkStatusListenerService;
import com.velberia.service.KingCloudAndV8Service;
import com.velberia.view.DangerActivity;
import com.velberia.view.ScanActivity;
import com.velberia.view.SecureActivity;
import com.velberia.view.SettingActivity;
import com.welritra.mobile.android.md5.FingerprintTest;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.welritra.avclient.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.CloudStandIn;
import standin.ConsoleStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Application app;
	ConsoleStandIn console;
	CloudStandIn cloud;
	/**
	 * The APK files the installed packages point at; the cloud list is keyed by the bad one's
	 * fingerprint.
	 */
	File bad, good;

	@Before
	public void setUp() throws Exception {
		app = TestSupport.app();
		TestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
		bad = FingerprintTest.apk(tmp.newFile("bad.apk"), "evil", null);
		good = FingerprintTest.apk(tmp.newFile("good.apk"), "fine", null);
		install("com.test.bad", "BadApp", bad);
		install("com.test.good", "GoodApp", good);
		console = ConsoleStandIn.start("127.0.0.1", 0, null);
	}

	@After
	public void tearDown() {
		console.stop();
		// Null when the test never called cloud().
		if (cloud != null) {
			cloud.stop();
		}
	}

	/**
	 * Registers a package whose sourceDir points at the built APK, so the scan reads that file;
	 * nonLocalizedLabel is the app name the lists show.
	 */
	private void install(String pkg, String label, File apk) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.sourceDir = apk.getPath();
		pi.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(pi);
	}

	private void cloud(boolean listBad) throws Exception {
		Map<String, String> list = new HashMap<String, String>();
		if (listBad) {
			// Maps the bad APK's fingerprint to a virus name; with listBad false the list is empty
			// and both apps look clean.
			list.put(FingerprintTest.fingerprint(bad, "evil"), "Trojan.Test");
		}
		cloud = CloudStandIn.start("127.0.0.2", 80, list);
	}

	private Intent scan() throws Exception {
		TestSupport.start(KingCloudAndV8Service.class);
		final ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
		// Waits until the scan screen has finished and a result screen has been started.
		TestSupport.waitFor(() -> activity.isFinishing() && shadowOf(app).peekNextStartedActivity() != null, 20000);
		ListView rows = (ListView) activity.findViewById(R.id.lv_virus);
		List<String> names = new ArrayList<String>();
		// Every installed app must appear in the scan list, not only the flagged one.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			names.add(((AppInfo) rows.getAdapter().getItem(i)).getAppName());
		}
		assertTrue(names.toString(), names.contains("BadApp") && names.contains("GoodApp"));
		// Consumes the result intent so the caller can inspect it.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void scanFindsTheListedAppAndOpensRiskyApps() throws Exception {
		cloud(true);
		Intent danger = scan();
		assertEquals(DangerActivity.class.getName(), danger.getComponent().getClassName());
		// Only BadApp is on the cloud list, so the count is 1.
		assertEquals(1, danger.getIntExtra("VirusCount", 0));
		List<DangerInfo> found = (List<DangerInfo>) danger.getSerializableExtra("virus_list");
		assertEquals("com.test.bad", found.get(0).getPackageName());
		assertEquals("Trojan.Test", found.get(0).getVirusName());
	}

	@Test
	public void cleanScanOpensSecureScreen() throws Exception {
		cloud(false);
		assertEquals(SecureActivity.class.getName(), scan().getComponent().getClassName());
		// leaving the secure screen stops its 4 s pulse
		SecureActivity secure = Robolectric.buildActivity(SecureActivity.class).setup().destroy().get();
		try {
			((java.util.Timer) ReflectionHelpers.getField(secure, "timer")).schedule(new java.util.TimerTask() {
				public void run() {
				}
			}, 60000);
			throw new AssertionError("the pulse timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	private static DangerInfo risky(String pkg, String virus) {
		DangerInfo info = new DangerInfo();
		info.setPackageName(pkg);
		info.setVirusName(virus);
		return info;
	}

	private void removed(String pkg) {
		// Sends the removal broadcast and runs the receivers on the main looper.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void riskyAppsUninstallReportsAndEmpties() throws Exception {
		// The service has to be running and registered so the removal report can reach the
		// console.
		TestSupport.start(KingCloudAndV8Service.class);
		TestSupport.registered(app, console);
		ArrayList<DangerInfo> list = new ArrayList<DangerInfo>();
		list.add(risky("com.test.bad", "Trojan.A"));
		list.add(risky("com.test.good", "Trojan.B"));
		// Both apps are handed in as risky, whatever the cloud says, so the screen starts with two
		// rows.
		Intent start = new Intent(app, DangerActivity.class).putExtra("virus_list", (Serializable) list).putExtra("VirusCount", 2);
		DangerActivity activity = Robolectric.buildActivity(DangerActivity.class, start).setup().get();
		assertEquals("2", ((TextView) activity.findViewById(R.id.tv_virus_count)).getText().toString());
		ListView rows = (ListView) activity.findViewById(R.id.lv_virus);
		// getView builds row 0 directly, without a layout pass.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("BadApp", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
		assertEquals("Trojan.A", ((TextView) row.findViewById(R.id.tv_virus_name)).getText().toString());
		// Uninstall starts an ACTION_DELETE intent with a package: URI; the test then sends the
		// removal broadcast itself.
		row.findViewById(R.id.tv_unload).performClick();
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.test.bad", uninstall.getDataString());

		removed("com.test.bad");
		// After the removal the console records one message under 4, and its body names the
		// package and the virus.
		TestSupport.waitFor(() -> console.count(4) == 1, 15000);
		String report = console.received(4).get(0).body;
		assertTrue(report, report.contains("KANVirusInfoFeedback") && report.contains("com.test.bad") && report.contains("Trojan.A"));
		// Every DANGER_SEND_SERVICE broadcast must be limited to this app's own package.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (KingCloudAndV8Service.DANGER_SEND_SERVICE.equals(sent.getAction())) {
				assertEquals(app.getPackageName(), sent.getPackage());
			}
		}
		// The removed app's row is gone, leaving one.
		assertEquals(1, rows.getAdapter().getCount());

		// A back press while rows remain shows a dialog instead of leaving.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_no_clear));

		// Removing the last risky app opens SecureActivity and finishes this screen.
		removed("com.test.good");
		assertEquals(SecureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private void added(String pkg) {
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
	}

	private int dangerCount() throws Exception {
		// Waits for the next started activity, consumes it and requires it to be DangerActivity.
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
		Intent danger = shadowOf(app).getNextStartedActivity();
		assertEquals(DangerActivity.class.getName(), danger.getComponent().getClassName());
		return danger.getIntExtra("VirusCount", 0);
	}

	@Test
	public void installWatchLooksUpAddedPackages() throws Exception {
		cloud(true);
		// With switch1 on, SettingActivity starts ApkStatusListenerService.
		SharedPreferencesEntity.getInstance().setBoolean("switch1", true);
		Robolectric.buildActivity(SettingActivity.class).setup();
		Intent started;
		// Consumes recorded service starts until it reaches the listener's; the condition does the
		// work, so the body is empty.
		while (!(started = shadowOf(app).getNextStartedService()).getComponent().getClassName()
				.equals(ApkStatusListenerService.class.getName())) {
		}
		// A recorded start does not create the service under Robolectric, so it is started here.
		TestSupport.start(ApkStatusListenerService.class);
		added("com.test.good");
		// A clean lookup shows a toast with the app label followed by a fixed suffix.
		TestSupport.waitFor(() -> "GoodApp安全无风险...".equals(ShadowToast.getTextOfLatestToast()), 10000);
		added("com.test.bad");
		assertEquals(1, dangerCount());
		removed("com.test.bad");
		// Re-adding after the removal is looked up again and still reports one risky app.
		added("com.test.bad");
		assertEquals(1, dangerCount());
	}

	@Test
	public void failedLookupIsNotReportedSafe() throws Exception {
		// Something listens at the cloud's address but closes each connection at once, so lookups
		// get no reply.
		try (final ServerSocket cloudDown = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.2"))) {
			new Thread(() -> {
				try {
					while (true) {
						// The loop ends when try-with-resources closes the socket, which makes
						// accept throw.
						cloudDown.accept().close();
					}
				} catch (IOException e) {
				}
			}).start();
			TestSupport.start(ApkStatusListenerService.class);
			added("com.test.good");
			// The install watcher reports the failure with its own toast, not the safe one.
			TestSupport.waitFor(() -> "GoodApp云端查询失败,未检测...".equals(ShadowToast.getTextOfLatestToast()), 10000);
			TestSupport.start(KingCloudAndV8Service.class);
			final ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
			TestSupport.waitFor(() -> activity.isFinishing(), 20000);
			// Gives a late result screen time to start before checking that none did.
			Thread.sleep(500);
			assertNull(shadowOf(app).getNextStartedActivity());
		}
	}
}
