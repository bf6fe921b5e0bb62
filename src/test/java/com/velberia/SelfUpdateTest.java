/*
 * Runs UpdateVersionService against a ConsoleStandIn that serves files from a temp folder, and
 * watches its single notification until the text reaches a given end state. update() stores the
 * download URL built from the served file's name, starts the service and returns notification id
 * 1. served() creates the directory for a file under the path that URL names. The tests cover
 * three cases: a normal download copied into external storage without any install started, a
 * 30,000,000-byte file whose progress must still end at 100, and a missing file that ends in the
 * failure text.
 */
package com.velberia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import com.velberia.Utils.SharedPreferencesEntity;
import com.velberia.service.UpdateVersionService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ConsoleStandIn;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** An unsigned APK-shaped zip. */
	private static byte[] apk() throws Exception {
		// Three entries of 3000 zero bytes each, with no signing data.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : new String[] {"classes.dex", "AndroidManifest.xml", "META-INF/MANIFEST.MF"}) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(new byte[3000]);
			}
		}
		return bytes.toByteArray();
	}

	/** Serves the file as the console's update, runs the self-update to the given end text and returns its notification. */
	private Notification update(Application app, File served, final String end) throws Exception {
		SharedPreferencesEntity.getInstance().setString("Client_Version_Update_Path",
				"http://127.0.0.3/mobiletools/androidupdate/" + served.getName());
		// The download target directory must exist before the service writes to it.
		Environment.getExternalStorageDirectory().mkdirs();
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ConsoleStandIn console = ConsoleStandIn.start("127.0.0.3", 0, folder.getRoot());
		try {
			// Drains activities started earlier, so a later null check sees only what the update
			// started.
			while (shadowOf(app).getNextStartedActivity() != null) {
			}
			TestSupport.start(UpdateVersionService.class);
			TestSupport.waitFor(() -> {
				List<Notification> all = shadowOf(nm).getAllNotifications();
				// Done when exactly one notification shows the expected end text.
				return all.size() == 1 && end.equals(all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
			}, 60000);
		} finally {
			console.stop();
		}
		// Id 1 is the notification the service posts.
		return shadowOf(nm).getNotification(1);
	}

	private File served(String name) {
		File served = new File(folder.getRoot(), "mobiletools/androidupdate/" + name);
		served.getParentFile().mkdirs();
		return served;
	}

	@Test
	public void downloadsFlaggedApkWithProgressButKeepsForeignSignatureUninstalled() throws Exception {
		Application app = TestSupport.app();
		byte[] apk = apk();
		File served = served("AvClient.apk");
		Files.write(served.toPath(), apk);
		Notification done = update(app, served, "完成");
		// Both the progress and its maximum are 100 once complete.
		assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS));
		assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		// The file is saved under its served name in external storage with identical bytes.
		assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "AvClient.apk").toPath()));
		// No install screen is started for this unsigned APK.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void progressEndsAtHundredForDownloadsPastTwentyOneMegabytes() throws Exception {
		Application app = TestSupport.app();
		File served = served("Big.apk");
		try (RandomAccessFile sparse = new RandomAccessFile(served, "rw")) {
			// A sparse file of 30,000,000 bytes, above the 21 MB the test name refers to, without
			// filling that much disk.
			sparse.setLength(30000000);
		}
		assertEquals(100, update(app, served, "完成").extras.getInt(Notification.EXTRA_PROGRESS));
	}

	@Test
	public void missingUpdateIsReportedFailedAndNotInstalled() throws Exception {
		Application app = TestSupport.app();
		// Missing.apk is never written, so the console has nothing to serve.
		update(app, served("Missing.apk"), "下载失败");
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
