/*
 * Checks start-up. The running Application must be MyApplication, and its onCreate must have
 * queued InternetStatuService. The package's launcher activity must come up with an empty IP field
 * and with a port field and a connect button.
 */
package com.velberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.velberia.service.InternetStatuService;
import com.velberia.view.MyApplication;

import net.welritra.avclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsIpScreenAndApplicationStartsNetworkWatch() throws Exception {
		Application app = TestSupport.app();
		assertEquals(MyApplication.class, app.getClass());
		// getNextStartedService takes the oldest queued start, so this check requires the service
		// start to be the first one queued.
		assertEquals(InternetStatuService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// The launcher class is read from the manifest instead of being named, so the test follows
		// whichever activity is declared as the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		assertEquals("", ((EditText) activity.findViewById(R.id.et_ip)).getText().toString());
		assertNotNull((EditText) activity.findViewById(R.id.et_port));
		assertNotNull((Button) activity.findViewById(R.id.btn_conn));
	}
}
