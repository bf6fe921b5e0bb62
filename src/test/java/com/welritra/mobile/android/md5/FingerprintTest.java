package com.welritra.mobile.android.md5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welritra.mobile.android.md5.datatype.KfcDetectResult;
import com.welritra.mobile.android.md5.datatype.KfcNetDetectData;
import com.welritra.mobile.android.md5.datatype.NetDetectInputParam;
import com.welritra.mobile.android.md5.impl.AndroidMd5;
import com.welritra.mobile.android.md5.impl.CheckAndroidFileStatus;
import com.welritra.mobile.android.md5.util.AndroidMd5Tools;
import com.welritra.mobile.android.md5.util.FormatTransfer;
import com.welritra.mobile.android.md5.util.NetDetect;
import com.welritra.mobile.android.md5.util.ToolsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.CloudStandIn;

public class FingerprintTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A zip of name/content pairs. */
	public static File zip(File file, String comment, String... entries) throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
			if (comment != null) {
				out.setComment(comment);
			}
		}
		return file;
	}

	public static File apk(File file, String dex, String comment) throws Exception {
		return zip(file, comment, "classes.dex", dex, "AndroidManifest.xml", "<manifest/>", "META-INF/MANIFEST.MF", "Manifest-Version: 1.0");
	}

	static int crc(String s) {
		CRC32 c = new CRC32();
		c.update(s.getBytes(StandardCharsets.UTF_8));
		return (int) c.getValue();
	}

	static String md5le(int... values) throws Exception {
		ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : values) {
			b.putInt(v);
		}
		StringBuilder hex = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(b.array())) {
			hex.append(String.format("%02x", x));
		}
		return hex.toString();
	}

	/** The APK fingerprint: MD5 of dex size, dex CRC, manifest size, manifest CRC, file size. */
	public static String fingerprint(File apk, String dex) throws Exception {
		return md5le(dex.length(), crc(dex), 11, crc("<manifest/>"), (int) apk.length());
	}

	static String calculate(File f) {
		AndroidMd5 md5 = new AndroidMd5();
		md5.setFile(f.getPath());
		return ToolsUtils.md5Java(md5.CalculateMd5());
	}

	@Test
	public void fileCheckPrintsTheCloudsVerdict() throws Exception {
		File apk = apk(tmp.newFile("a.apk"), "dex-code", null);
		CloudStandIn cloud = CloudStandIn.start("127.0.0.2", 80, Collections.singletonMap(fingerprint(apk, "dex-code"), "Trojan.Test"));
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			assertEquals(1, new CheckAndroidFileStatus().getFileStatus(apk.getPath()));
		} finally {
			System.setOut(old);
			cloud.stop();
		}
		assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("[status:3][virusName:Trojan.Test]"));
		assertEquals(-1, new CheckAndroidFileStatus().getFileStatus(new File(tmp.getRoot(), "none.apk").getPath()));
		File text = tmp.newFile("plain.txt");
		java.nio.file.Files.write(text.toPath(), "not a zip at all, just text".getBytes());
		assertEquals(-100, new CheckAndroidFileStatus().getFileStatus(text.getPath()));
	}

	@Test
	public void fingerprintRules() throws Exception {
		File apk = apk(tmp.newFile("b.apk"), "dex", null);
		assertEquals(fingerprint(apk, "dex"), calculate(apk));
		// a trailing comment moves the end record: it is searched for; the file size counts
		File commented = apk(tmp.newFile("c.apk"), "dex", "a comment");
		assertEquals(fingerprint(commented, "dex"), calculate(commented));
		// a plain zip: size and CRC of each entry, each pair in its own 8 bytes
		File plain = zip(tmp.newFile("d.zip"), null, "one", "first", "two", "second!");
		assertEquals(md5le(5, crc("first"), 7, crc("second!")), calculate(plain));
		File other = zip(tmp.newFile("e.zip"), null, "one", "FIRST", "two", "second!");
		assertNotEquals(calculate(plain), calculate(other));
		// a zip cut short has no end record: no fingerprint
		try (RandomAccessFile cut = new RandomAccessFile(plain, "rw")) {
			cut.setLength(plain.length() - 30);
		}
		assertNull(calculate(plain));
	}

	@Test
	public void signStaysOnRepeatedCalls() throws Exception {
		File apk = apk(tmp.newFile("s.apk"), "dex", null);
		AndroidMd5Tools tools = new AndroidMd5Tools();
		assertEquals(0, tools.Initialize(apk.getPath()));
		byte[] sign = ToolsUtils.hexStringToByteArray(fingerprint(apk, "dex"));
		assertEquals(ToolsUtils.byteArrayToInt(sign, 0), tools.GetSign(9));
		assertArrayEquals(sign, tools.CalculateMd5());
		assertArrayEquals(sign, tools.CalculateMd5());
	}

	@Test
	public void detectDataWithNameAndNoFileInfo() {
		KfcNetDetectData data = new KfcNetDetectData();
		data.setPszRealFileName("a.apk");
		NetDetectInputParam param = new NetDetectInputParam();
		param.setPpDetectData(data);
		byte[] bytes = param.toBytes();
		// 26 fixed bytes, then the 16-byte fixed part and the 28-byte file info slot, then the name
		assertEquals(26 + 44 + 5, bytes.length);
		assertEquals("a.apk", new String(bytes, 26 + 44, 5, StandardCharsets.UTF_8));
	}

	@Test
	public void byteOrders() {
		assertArrayEquals(new byte[] {4, 3, 2, 1}, FormatTransfer.toLH(0x01020304));
		assertArrayEquals(new byte[] {1, 2, 3, 4}, FormatTransfer.toHH(0x01020304));
		assertEquals(0x04030201, FormatTransfer.reverseInt(0x01020304));
		assertEquals((short) 0x0201, FormatTransfer.reverseShort((short) 0x0102));
		assertArrayEquals(new byte[] {1, 2, 3, 4}, ToolsUtils.intToByteArray(0x01020304));
		assertEquals(0x01020304, ToolsUtils.byteArrayToInt(new byte[] {9, 1, 2, 3, 4}, 1));
	}

	@Test
	public void lookupFailsOnNoServerOrShortReply() throws Exception {
		byte[] md5 = new byte[16];
		Map<String, KfcDetectResult> results = new HashMap<String, KfcDetectResult>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/query3", exchange -> {
			exchange.sendResponseHeaders(200, 5);
			exchange.getResponseBody().write(new byte[5]);
			exchange.close();
		});
		server.start();
		int port = server.getAddress().getPort();
		try {
			assertNotEquals(0, new NetDetect().FileSignNetDetect(md5, "http://127.0.0.1:" + port + "/query3", results));
		} finally {
			server.stop(0);
		}
		assertNotEquals(0, new NetDetect().FileSignNetDetect(md5, "http://127.0.0.1:" + port + "/query3", results));
		assertTrue(results.isEmpty());
	}
}
