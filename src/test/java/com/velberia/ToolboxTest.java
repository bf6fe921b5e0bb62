package com.velberia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberia.Utils.SharedPreferencesEntity;
import com.velberia.view.ToolsActivity;
import com.velberia.view.ToolsNextActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import net.welritra.avclient.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.ConsoleStandIn;

@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A PNG of w x h pixels under mobiletools/android/. */
	private void png(String name, int w, int h) throws Exception {
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file(name));
	}

	private File file(String name) {
		File f = new File(folder.getRoot(), "mobiletools/android/" + name);
		f.getParentFile().mkdirs();
		return f;
	}

	private static String tool(String name, String pkg) {
		return "{\"softname\":\"" + name + "\",\"version\":\"1.2\",\"dist\":\"about " + name
				+ "\",\"filesize\":\"3MB\",\"apk_address\":\"/mobiletools/android/" + name + ".apk\","
				+ "\"logo_address\":\"/mobiletools/android/" + name + ".png\",\"p1\":\"/mobiletools/android/s1.png\","
				+ "\"p2\":\"/mobiletools/android/s2.png\",\"p3\":\"/mobiletools/android/s3.png\",\"package\":\"" + pkg + "\"}";
	}

	private static int width(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : -1;
	}

	@Test
	public void listsToolsWithLogosDownloadsInstallsOpensAndShowsDetail() throws Exception {
		Application app = TestSupport.app();
		SharedPreferencesEntity.getInstance().setString("CLIENT_IP_SP", "127.0.0.3");
		Files.writeString(file("mobile.cfg").toPath(), "{\"allsoft\":[" + tool("Alpha", "com.tool.alpha") + ","
				+ tool("Beta", "com.tool.beta") + "]}");
		png("Alpha.png", 3, 2);
		png("Beta.png", 5, 2);
		png("s1.png", 6, 2);
		png("s2.png", 7, 2);
		png("s3.png", 9, 2);
		byte[] apk = new byte[5000];
		apk[0] = 'P';
		apk[1] = 'K';
		Files.write(file("Beta.apk").toPath(), apk);
		PackageInfo alpha = new PackageInfo();
		alpha.packageName = "com.tool.alpha";
		alpha.applicationInfo = new ApplicationInfo();
		alpha.applicationInfo.packageName = alpha.packageName;
		shadowOf(app.getPackageManager()).installPackage(alpha);
		ComponentName alphaMain = new ComponentName("com.tool.alpha", "com.tool.alpha.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(alphaMain);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(alphaMain, launcher);
		Environment.getExternalStorageDirectory().mkdirs();

		ConsoleStandIn console = ConsoleStandIn.start("127.0.0.3", 0, folder.getRoot());
		try {
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			ActivityController<ToolsActivity> screen = Robolectric.buildActivity(ToolsActivity.class).setup();
			ToolsActivity tools = screen.get();
			assertEquals("当前网络连接不可用", ShadowToast.getTextOfLatestToast());
			View refresh = tools.findViewById(R.id.btn_shuaxin);
			assertEquals(View.VISIBLE, refresh.getVisibility());
			TestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
			refresh.performClick();
			assertEquals(View.GONE, refresh.getVisibility());
			screen.pause().resume(); // a second fetch while the first still runs
			final GridView grid = tools.findViewById(R.id.gridView_tools);
			TestSupport.waitFor(() -> console.httpRequests().stream().filter(r -> r.endsWith("mobile.cfg")).count() == 2, 15000);
			Thread.sleep(500);
			TestSupport.waitFor(() -> grid.getChildCount() == 2, 15000);
			final View a = grid.getChildAt(0);
			final View b = grid.getChildAt(1);
			assertEquals("Alpha", ((TextView) a.findViewById(R.id.tv_tools_name)).getText().toString());
			assertEquals("Beta", ((TextView) b.findViewById(R.id.tv_tools_name)).getText().toString());
			TestSupport.waitFor(() -> width(a.findViewById(R.id.im_tools_img)) == 3
					&& width(b.findViewById(R.id.im_tools_img)) == 5, 15000);

			assertEquals(View.VISIBLE, a.findViewById(R.id.tv_open).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.tv_download).getVisibility());
			a.findViewById(R.id.tv_open).performClick();
			assertEquals("com.tool.alpha", shadowOf(tools).getNextStartedActivity().getComponent().getPackageName());

			final View install = b.findViewById(R.id.tv_install);
			ProgressBar bar = b.findViewById(R.id.pb_tools);
			b.findViewById(R.id.tv_download).performClick();
			assertEquals(View.GONE, b.findViewById(R.id.tv_download).getVisibility());
			assertEquals(View.VISIBLE, bar.getVisibility());
			TestSupport.waitFor(() -> install.getVisibility() == View.VISIBLE, 15000);
			assertEquals(View.GONE, bar.getVisibility());
			assertEquals(100, bar.getProgress());
			File saved = new File(Environment.getExternalStorageDirectory(), "Beta.apk");
			assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
			install.performClick();
			Intent installIntent = shadowOf(tools).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, installIntent.getAction());
			assertEquals(Uri.fromFile(saved.getAbsoluteFile()), installIntent.getData());
			assertEquals("application/vnd.android.package-archive", installIntent.getType());

			// the file is gone: download again, this time from a server that sends no length
			saved.delete();
			install.performClick();
			console.unsized = true;
			b.findViewById(R.id.tv_download).performClick();
			TestSupport.waitFor(() -> install.getVisibility() == View.VISIBLE, 15000);
			assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
			// Alpha's cell reused for Beta shows Beta's state
			View reused = grid.getAdapter().getView(1, a, grid);
			assertEquals(View.GONE, reused.findViewById(R.id.tv_open).getVisibility());
			assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_install).getVisibility());

			b.findViewById(R.id.rel_tools_item).performClick();
			Intent detail = shadowOf(tools).getNextStartedActivity();
			assertEquals(ToolsNextActivity.class.getName(), detail.getComponent().getClassName());
			final ToolsNextActivity next = Robolectric.buildActivity(ToolsNextActivity.class, detail).setup().get();
			assertEquals("Beta", ((TextView) next.findViewById(R.id.tools_name)).getText().toString());
			assertEquals("1.2", ((TextView) next.findViewById(R.id.tv_version)).getText().toString());
			assertEquals("3MB", ((TextView) next.findViewById(R.id.tv_size)).getText().toString());
			assertEquals("about Beta", ((TextView) next.findViewById(R.id.tv_jj)).getText().toString());
			TestSupport.waitFor(() -> width(next.findViewById(R.id.im1)) == 6 && width(next.findViewById(R.id.im2)) == 7
					&& width(next.findViewById(R.id.im3)) == 9, 15000);
		} finally {
			console.stop();
		}
	}
}
