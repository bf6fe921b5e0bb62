/*
 * Checks how HttpAsyncTaskUtils names local files and sets the tool row's buttons for three cases:
 * a missing file, a package that is not installed and a failed download. Also checks the default
 * values and counter rules of the two preference singletons. Each test calls TestSupport.app()
 * before touching a singleton.
 */
package com.velberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberia.Utils.HttpAsyncTaskUtils;
import com.velberia.Utils.SharedPreferencesEntity;
import com.velberia.Utils.SharedPreferencesUtil;

import java.io.File;

import net.welritra.avclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the toolbox, settings and self-update rest on. */
@RunWith(RobolectricTestRunner.class)
public class PrefsRulesTest {

	@Test
	public void toolFileIsNamedAfterTheUrlAndAMissingOneAsksForANewDownload() throws Exception {
		Application app = TestSupport.app();
		HttpAsyncTaskUtils utils = new HttpAsyncTaskUtils();
		String url = "http://127.0.0.3/mobiletools/android/tool.apk";
		// The local name is the URL's last path segment together with its leading slash.
		assertEquals("/tool.apk", utils.getFilePath(url));
		// No such file exists yet in external storage.
		assertFalse(utils.isFile(url));
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		new File(dir, "tool.apk").createNewFile();
		// Only the file name is compared, so any URL ending in tool.apk matches the file created
		// above.
		assertTrue(utils.isFile("http://other/x/tool.apk"));
		// Removed so the later checks see the file missing again.
		new File(dir, "tool.apk").delete();

		View cell = LayoutInflater.from(app).inflate(R.layout.tools_item, null);
		TextView download = cell.findViewById(R.id.tv_download);
		TextView install = cell.findViewById(R.id.tv_install);
		// Puts the row into its install state, as after a finished download.
		download.setVisibility(View.GONE);
		install.setVisibility(View.VISIBLE);
		TextView open = cell.findViewById(R.id.tv_open);
		ProgressBar bar = cell.findViewById(R.id.pb_tools);
		HttpAsyncTaskUtils utils2 = new HttpAsyncTaskUtils(download, bar, open, install, url, "com.tool", app);
		// Installing with the file gone shows a toast and switches the row back to the download
		// button.
		utils2.onClick(install);
		assertEquals("apk文件丢失,请 重新下载...", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, install.getVisibility());
		assertEquals(View.VISIBLE, download.getVisibility());
		// a package that isn't installed has no launch intent: nothing opens
		utils2.onClick(open);
		assertNull(shadowOf(app).getNextStartedActivity());

		// a download that fails gives the download button back
		new HttpAsyncTaskUtils(download, bar, open, install, "http://127.0.0.1:1/x/tool.apk", "com.tool", app).onClick(download);
		// The progress bar shows as soon as download is clicked, before the background failure
		// arrives.
		assertEquals(View.VISIBLE, bar.getVisibility());
		TestSupport.waitFor(() -> download.getVisibility() == View.VISIBLE, 10000);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		// The failed download leaves no file behind.
		assertFalse(utils.isFile(url));
	}

	@Test
	public void entityReadsMissingKeysAsEmptyAndFalse() throws Exception {
		TestSupport.app();
		SharedPreferencesEntity prefs = SharedPreferencesEntity.getInstance();
		// Missing keys read as an empty string and false.
		assertEquals("", prefs.getString("Client_Version"));
		assertFalse(prefs.getBoolean("update_Status"));
		prefs.setString("Client_Version", "2");
		// The second set overwrites the first.
		prefs.setString("Client_Version", "3");
		assertEquals("3", prefs.getString("Client_Version"));
		prefs.deleteData("Client_Version");
		assertEquals("", prefs.getString("Client_Version"));
	}

	@Test
	public void utilDefaultsAndCounters() throws Exception {
		TestSupport.app();
		SharedPreferencesUtil util = SharedPreferencesUtil.getInstance();
		// Defaults for these unset keys: "633" for HOST_ID, 5688 for the int, true from getBoolean
		// and false from getDefaultFalseBoolean.
		assertEquals("633", util.getString("HOST_ID"));
		assertEquals(5688, util.getInt("n"));
		assertTrue(util.getBoolean("b"));
		assertFalse(util.getDefaultFalseBoolean("b"));
		// andOne counts a missing key as 0 and stores the sum as a string: unset becomes "1", and
		// "4" becomes "5".
		util.andOne("line");
		assertEquals("1", util.getString("line"));
		util.setString("line", "4");
		util.andOne("line");
		assertEquals("5", util.getString("line"));
		util.clearCount("line");
		assertEquals("0", util.getString("line"));
		// A zero count returns false and stores nothing under the key.
		assertFalse(util.addKeywordsCount("tag", 0));
		assertFalse(util.isContainKey("tag"));
		util.addKeywordsCount("tag", 2);
		// The result, 635, is 2 above the 633 that an unset HOST_ID reads as.
		assertEquals("635", util.getString("tag"));
		// Saving a console address and port makes isSysCenterPrepared report true.
		assertTrue(util.saveSysCenterParamter("10.0.0.2", 9000));
		assertTrue(util.isSysCenterPrepared());
	}
}
