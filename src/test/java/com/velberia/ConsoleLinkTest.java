/*
 * Tests the console link end to end against a local console server started in setUp. It covers
 * connecting from IpActivity, the failure and refusal paths, the heartbeat and update-path timers,
 * repeated starts, a truncated reply, a scan ordered by the console and the service start on WiFi.
 * console.count(t) and received(t) count and list the messages of type t that the console got.
 * Main-looper time is moved forward by hand while the network exchange runs on real threads, which
 * is why the tests wait.
 */
package com.velberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.velberia.Utils.SharedPreferencesEntity;
import com.velberia.Utils.SharedPreferencesUtil;
import com.velberia.service.InternetStatuService;
import com.velberia.service.KingCloudAndV8Service;
import com.velberia.view.IpActivity;
import com.velberia.view.MainActivity;
import com.velberia.view.SecureActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import net.welritra.avclient.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CloudStandIn;
import standin.ConsoleStandIn;

@RunWith(RobolectricTestRunner.class)
public class ConsoleLinkTest {
	Application app;
	ConsoleStandIn console;
	KingCloudAndV8Service service;

	@Before
	public void setUp() throws Exception {
		app = TestSupport.app();
		// WiFi is set before anything starts, because IpActivity will not connect on other
		// networks (see emptyFieldOrNoWifiSendsNothing).
		TestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
		// Port 0 lets the console pick a free TCP port, which is read back with tcpPort().
		console = ConsoleStandIn.start("127.0.0.1", 0, null);
		service = TestSupport.start(KingCloudAndV8Service.class);
	}

	@After
	public void tearDown() {
		console.stop();
	}

	/**
	 * Fills both fields, presses connect and runs the queued main-thread work, so toasts and
	 * started activities can be checked right afterwards.
	 */
	private IpActivity connect(String ip, String port) {
		IpActivity activity = Robolectric.buildActivity(IpActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_ip)).setText(ip);
		((EditText) activity.findViewById(R.id.et_port)).setText(port);
		activity.findViewById(R.id.btn_conn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void connectRegistersReportsVersionAndOpensMain() throws Exception {
		final IpActivity activity = connect("127.0.0.1", String.valueOf(console.tcpPort()));
		// Success is one type-6 message; the registration (type 1) must already have arrived,
		// since its body is read next.
		TestSupport.waitFor(() -> console.count(6) == 1, 15000);
		Intent next = shadowOf(activity).peekNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		String register = console.received(1).get(0).body;
		assertTrue(register, register.contains("\"KANClientRegister\"") && register.contains("\"OSType\":\"200\"")
				&& register.contains("\"HostName\"") && register.contains("\"HostIP\""));
		// The key the console handed out must be stored as HOST_ID and must appear in the type-6
		// message.
		assertEquals(console.lastKey(), SharedPreferencesUtil.getInstance().getString("HOST_ID"));
		assertTrue(console.received(6).get(0).body.contains(console.lastKey()));
	}

	@Test
	public void unreachableConsoleToastsAndForgetsTheAddress() throws Exception {
		int port;
		// The socket is closed before connecting, so nothing listens on the port and the
		// connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		connect("127.0.0.1", String.valueOf(port));
		TestSupport.waitFor(() -> "连接系统中心失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// A failed connection must clear both stored address fields.
		assertEquals("", SharedPreferencesEntity.getInstance().getString("CLIENT_IP_SP"));
		assertEquals("", SharedPreferencesEntity.getInstance().getString("CLIENT_POST_SP"));
	}

	@Test
	public void emptyFieldOrNoWifiSendsNothing() throws Exception {
		// An empty port gives only a toast, and a mobile network gives only the WiFi toast. In
		// neither case may IP_SEND_SERVICE be broadcast or an address be saved.
		connect("127.0.0.1", "");
		assertEquals("请填写ip和端口号!!!", ShadowToast.getTextOfLatestToast());
		TestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE);
		connect("127.0.0.1", String.valueOf(console.tcpPort()));
		assertEquals("当前网络环境不是wifi...", ShadowToast.getTextOfLatestToast());
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			assertFalse("IP_SEND_SERVICE".equals(sent.getAction()));
		}
		assertEquals("", SharedPreferencesEntity.getInstance().getString("CLIENT_IP_SP"));
	}

	/**
	 * Moves the main-looper clock forward one minute, then waits for the running total of
	 * heartbeats (type 21) to reach the given number.
	 */
	private void minute(final int heartbeats) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		TestSupport.waitFor(() -> console.count(21) == heartbeats, 15000);
	}

	@Test
	public void heartbeatEveryMinuteAndUpdatePathEveryThreeMinutes() throws Exception {
		TestSupport.registered(app, console);
		String key = console.lastKey();
		minute(1);
		assertTrue(console.received(21).get(0).body.contains("\"hostID\":\"" + key + "\""));
		minute(2);
		// Two minutes in there is still no update-path request (type 14); the third minute brings
		// exactly one.
		assertEquals(0, console.count(14));
		minute(3);
		TestSupport.waitFor(() -> console.count(14) == 1, 15000);
		// Waits until every received message has been answered, then gives background threads time
		// to handle the replies and runs posted work. HOST_ID must be unchanged afterwards.
		TestSupport.waitFor(() -> console.sent().size() == console.received().size(), 5000);
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(key, SharedPreferencesUtil.getInstance().getString("HOST_ID"));
	}

	@Test
	public void repeatedStartsAndRegistrationsKeepOneHeartbeatAndDestroyEndsIt() throws Exception {
		// An extra start command, a registration and a second IP_SEND_SERVICE broadcast give two
		// registrations, yet a minute later there must be one heartbeat, not one per start.
		service.onStartCommand(null, 0, 2);
		TestSupport.registered(app, console);
		app.sendBroadcast(new Intent(KingCloudAndV8Service.IP_SEND_SERVICE));
		TestSupport.waitFor(() -> console.count(6) == 2, 15000);
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, console.count(1));
		minute(1);
		Thread.sleep(2500);
		assertEquals(1, console.count(21));
		// After onDestroy, a new broadcast and three simulated minutes must add neither a
		// registration nor a heartbeat.
		service.onDestroy();
		app.sendBroadcast(new Intent(KingCloudAndV8Service.IP_SEND_SERVICE));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
		Thread.sleep(2500);
		assertEquals(2, console.count(1));
		assertEquals(1, console.count(21));
	}

	@Test
	public void registerReplyShorterThanAHeaderIsIgnored() throws Exception {
		// This server writes 10 bytes, fewer than a reply header, and holds the socket open for 5
		// s. The test passes once a broadcast reports the socket as connected and nothing throws
		// afterwards.
		try (final ServerSocket slow = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				try (Socket s = slow.accept()) {
					s.getOutputStream().write(new byte[10]);
					Thread.sleep(5000);
				} catch (Exception e) {
				}
			}).start();
			// The address is stored directly instead of being typed into IpActivity.
			SharedPreferencesEntity.getInstance().setString("CLIENT_IP_SP", "127.0.0.1");
			SharedPreferencesEntity.getInstance().setString("CLIENT_POST_SP", String.valueOf(slow.getLocalPort()));
			app.sendBroadcast(new Intent(KingCloudAndV8Service.IP_SEND_SERVICE));
			TestSupport.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
					.anyMatch(i -> i.getBooleanExtra("socketConnectStatu", false)), 10000);
			Thread.sleep(2500);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void consoleOrderedScanReportsScanFinish() throws Exception {
		CloudStandIn cloud = CloudStandIn.start("127.0.0.2", 80, null);
		try {
			TestSupport.registered(app, console);
			// The queued scan order is picked up within a simulated minute. It must lead to one
			// type-3 message containing KANScanFinishFeedback and to SecureActivity being opened.
			console.queueScan();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			TestSupport.waitFor(() -> console.count(3) == 1, 20000);
		} finally {
			cloud.stop();
		}
		assertTrue(console.received(3).get(0).body.contains("\"KANScanFinishFeedback\""));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(SecureActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void wifiConnectionStartsConsoleServiceMobileDoesNot() throws Exception {
		TestSupport.start(InternetStatuService.class);
		// Drains the starts queued so far, so the checks below see only the starts the
		// connectivity broadcasts cause.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		TestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// A mobile connection starts no service; a WiFi connection starts KingCloudAndV8Service.
		assertNull(shadowOf(app).getNextStartedService());
		TestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(KingCloudAndV8Service.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
