package com.velberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.velberia.Utils.SharedPreferencesEntity;
import com.velberia.service.ApkStatusListenerService;
import com.velberia.service.UpdateVersionService;
import com.velberia.view.IpActivity;
import com.velberia.view.SettingActivity;

import net.welritra.avclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static String className(android.content.Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void switchesUpdateRowAndSystemCentre() throws Exception {
		Application app = TestSupport.app();
		SharedPreferencesEntity prefs = SharedPreferencesEntity.getInstance();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		while (shadowOf(app).getNextStartedService() != null) {
		}
		while (shadowOf(app).getNextStoppedService() != null) {
		}
		settings.findViewById(R.id.switch1).performClick();
		assertTrue(prefs.getBoolean("switch1"));
		assertEquals(ApkStatusListenerService.class.getName(), className(shadowOf(app).getNextStartedService()));
		settings.findViewById(R.id.switch1).performClick();
		assertFalse(prefs.getBoolean("switch1"));
		assertEquals(ApkStatusListenerService.class.getName(), className(shadowOf(app).getNextStoppedService()));
		settings.findViewById(R.id.switch3).performClick();
		assertTrue(prefs.getBoolean("switch3"));

		settings.findViewById(R.id.rel_tongzhi).performClick();
		assertEquals("当前已是最新版本!!!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		settings.findViewById(R.id.Re_xitong).performClick();
		assertEquals(IpActivity.class.getName(), className(shadowOf(settings).getNextStartedActivity()));

		prefs.setBoolean("update_Status", true);
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.rel_tongzhi).performClick();
		assertFalse(prefs.getBoolean("update_Status"));
		assertEquals(UpdateVersionService.class.getName(), className(shadowOf(app).getNextStartedService()));
	}
}
