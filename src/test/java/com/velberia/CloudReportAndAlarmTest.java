/*
 * The first test decodes each request KingCloudInfo builds, first from base64 and then as a
 * BaseRequest protobuf, and compares the fields with the device facts and the UUID stored in
 * preferences. The second test checks that alarmreceiver prints its line to standard output for
 * the "alarmClock" broadcast and not for other actions.
 */
package com.velberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.google.protobuf.ByteString;
import com.velberia.Utils.KingCloudInfo;
import com.velberia.Utils.SharedPreferencesEntity;
import com.velberia.service.alarmreceiver;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import apsc.Apsc;
import apsc.Companyinfo;
import apsc.Heart;
import apsc.Type;
import apsc.event.detected;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudReportAndAlarmTest {

	/**
	 * Every request must carry the same magic, version 4 and the UUID the test stored, so these
	 * checks are kept in the helper.
	 */
	private static Apsc.BaseRequest request(byte[] base64) throws Exception {
		Apsc.BaseRequest r = Apsc.BaseRequest.parseFrom(KingCloudInfo.BaseDecode(base64));
		assertEquals("aspcv000", r.getMagic());
		assertEquals(4, r.getVersion());
		assertEquals("uuid-7", r.getUuid());
		return r;
	}

	@Test
	public void cloudRequestsDecodeToTheValuesPut() throws Exception {
		TestSupport.app();
		// The UUID is stored before KingCloudInfo is built, because each request is expected to
		// carry it.
		SharedPreferencesEntity.getInstance().setString("UUID", "uuid-7");
		KingCloudInfo info = new KingCloudInfo();

		Apsc.BaseRequest heart = request(info.getBaseRequest());
		assertEquals(Type.KnownType.kHeartPing, heart.getMsgs(0).getT());
		Heart.HeartPing ping = Heart.HeartPing.parseFrom(heart.getMsgs(0).getData());
		assertEquals(Build.MODEL, ping.getHost().getComputerName());
		assertEquals(Build.VERSION.RELEASE, ping.getHost().getOsVer());
		assertEquals("uuid-7", ping.getGroup().getUuid());
		assertEquals("android_client", ping.getClient().getBase());

		// The UUID request carries only the envelope, with no messages.
		assertEquals(0, request(info.getUuidRequest()).getMsgsCount());

		Apsc.BaseRequest found = request(info.getDetected("bad.apk", 1234));
		assertEquals(Type.KnownType.kDetected, found.getMsgs(0).getT());
		ByteString data = found.getMsgs(0).getData();
		// The detected payload is a HeartPing followed directly by a Detected message, so it is
		// split at the length of a freshly built heartbeat; this relies on both encodings having
		// the same size.
		int pingSize = info.getHeartPing().length;
		assertEquals(Build.MODEL, Heart.HeartPing.parseFrom(data.substring(0, pingSize)).getHost().getComputerName());
		detected.Detected file = detected.Detected.parseFrom(data.substring(pingSize));
		assertEquals("bad.apk", file.getFile());
		assertEquals(1234, file.getInfo().getSize());

		assertEquals("samplecorp", Companyinfo.CompanyInfo.parseFrom(info.getCompanyInfo()).getName());
	}

	@Test
	public void alarmBroadcastPrintsItsLineOtherActionsNothing() throws Exception {
		Application app = TestSupport.app();
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Standard output is captured because the receiver reports only by printing; autoflush
		// sends each println to the buffer at once.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			new alarmreceiver().onReceive(app, new Intent("other"));
			assertFalse(out.toString("UTF-8").contains("收到闹钟了"));
			app.sendBroadcast(new Intent("alarmClock"));
			// sendBroadcast only queues delivery; idling the main looper runs the registered
			// receiver before the check.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Restored in finally, so a failed assertion does not leave later tests writing into
			// the buffer.
			System.setOut(old);
		}
		assertTrue(out.toString("UTF-8").contains("收到闹钟了"));
	}
}
