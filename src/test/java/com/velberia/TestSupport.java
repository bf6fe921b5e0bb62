package com.velberia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.velberia.Utils.SharedPreferencesEntity;
import com.velberia.Utils.SharedPreferencesUtil;
import com.velberia.service.KingCloudAndV8Service;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.ConsoleStandIn;

/** Android's part in the tests: fresh preferences, network state, services, waiting. */
public class TestSupport {

	/** The preference holders cache the first test's files in statics: start each test afresh. */
	public static Application app() throws Exception {
		SharedPreferencesEntity.sp = null;
		java.lang.reflect.Field f = SharedPreferencesUtil.class.getDeclaredField("saveInfo");
		f.setAccessible(true);
		f.set(null, null);
		return RuntimeEnvironment.getApplication();
	}

	public static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Builds the service a start intent names and runs its start, as Android would. */
	public static <T extends Service> T start(Class<T> cls) {
		return Robolectric.buildService(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).create()
				.startCommand(0, 1).get();
	}

	/** Idles the main looper until the condition holds (background work runs meanwhile). */
	public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	/** Registers with the console through the service's own receiver, as the IP and main screens do. */
	public static void registered(Application app, ConsoleStandIn console) throws Exception {
		SharedPreferencesEntity.getInstance().setString("CLIENT_IP_SP", "127.0.0.1");
		SharedPreferencesEntity.getInstance().setString("CLIENT_POST_SP", String.valueOf(console.tcpPort()));
		app.sendBroadcast(new Intent(KingCloudAndV8Service.IP_SEND_SERVICE));
		waitFor(() -> console.count(6) == 1, 15000);
		// the client reads the reply 2 s after writing; its handling posts the heartbeat
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
