package com.welritra.mobile.android.md5.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * File, byte and MD5 helpers. byteArrayToInt and intToByteArray are big-endian (the zip code
 * reverses the bytes itself where the file is little-endian).
 */
public class ToolsUtils {

	/**
	 * Lowercase digits, so every hex string built here is lowercase.
	 */
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * 从off处读取高字节在前的int
	 */
	public static int byteArrayToInt(byte[] b, int off) {
		// Needs 4 bytes from off, or ByteBuffer throws IndexOutOfBoundsException. {0, 0, 1, 2}
		// gives 258.
		return ByteBuffer.wrap(b, off, 4).getInt();
	}

	/**
	 * 将int转为高字节在前的4字节数组
	 */
	public static byte[] intToByteArray(int value) {
		// Each byte cast keeps the low 8 bits of its shift, so 258 gives {0, 0, 1, 2}.
		return new byte[] {
				(byte) (value >>> 24),
				(byte) (value >>> 16),
				(byte) (value >>> 8),
				(byte) value };
	}

	/**
	 * 读取文件从offset开始的size个字节. The array is shorter when the file ends first, and
	 * empty (never null) when the file cannot be read or the arguments are negative.
	 */
	public static byte[] getBytes(String fileName, int offset, int size) {
		if (fileName == null || offset < 0 || size <= 0) {
			return new byte[0];
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(fileName, "r");
			// The sum is done in long. An offset at or past the end of the file returns an empty
			// array.
			long left = raf.length() - offset;
			if (left <= 0) {
				return new byte[0];
			}
			// Never more than size, so it fits an int. A 10-byte file read at offset 4 for 100
			// bytes gives 6.
			byte[] buf = new byte[(int) Math.min(size, left)];
			raf.seek(offset);
			int total = 0;
			// read may return fewer bytes than asked, so this loops until the buffer is full or
			// the file ends.
			while (total < buf.length) {
				int read = raf.read(buf, total, buf.length - total);
				if (read < 0) {
					break;
				}
				total += read;
			}
			// If the file shrank during the read, only the bytes actually read are returned.
			return total == buf.length ? buf : Arrays.copyOf(buf, total);
		} catch (IOException e) {
			return new byte[0];
		} finally {
			if (raf != null) {
				try {
					// A failed close is ignored, and the bytes already read are still returned.
					raf.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * "0304" -> {0x03, 0x04}; a trailing odd digit is ignored, a non-hex digit counts as 0.
	 */
	public static byte[] hexStringToByteArray(String s) {
		if (s == null) {
			return new byte[0];
		}
		// An odd length drops the last digit, so "030" gives {0x03}.
		int len = s.length() / 2;
		byte[] data = new byte[len];
		for (int i = 0; i < len; i++) {
			int hi = Character.digit(s.charAt(i * 2), 16);
			int lo = Character.digit(s.charAt(i * 2 + 1), 16);
			// Character.digit returns -1 for a non-hex character, which is mapped to 0. "0g" gives
			// {0x00}.
			data[i] = (byte) (((hi < 0 ? 0 : hi) << 4) | (lo < 0 ? 0 : lo));
		}
		return data;
	}

	/**
	 * 是否为android文件: an APK is a zip, so the file must start with "PK".
	 */
	public static boolean isAndroidFile(String fileName) {
		// isFile rejects missing paths and directories before any read.
		if (fileName == null || !new File(fileName).isFile()) {
			return false;
		}
		byte[] head = getBytes(fileName, 0, 2);
		// A file shorter than 2 bytes gives a shorter array and fails the length check.
		return head.length == 2 && head[0] == 'P' && head[1] == 'K';
	}

	/**
	 * 计算MD5 (16 bytes)
	 */
	public static byte[] MD5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// every Java platform must provide MD5
			throw new IllegalStateException(e);
		}
	}

	/**
	 * MD5字节转为十六进制字符 (two lowercase hex digits per byte); null gives no chars.
	 */
	public static char[] MD5ByteToChar(byte[] md5) {
		if (md5 == null) {
			return new char[0];
		}
		char[] str = new char[md5.length * 2];
		for (int i = 0; i < md5.length; i++) {
			// md5[i] >> 4 sign-extends a negative byte, and & 0xf drops those bits. (byte) 0xab
			// gives 'a', 'b'.
			str[i * 2] = HEX_DIGITS[md5[i] >> 4 & 0xf];
			str[i * 2 + 1] = HEX_DIGITS[md5[i] & 0xf];
		}
		return str;
	}

	/**
	 * MD5字节转为十六进制字符串 (lowercase); null gives null, so a failed fingerprint prints as
	 * "null".
	 */
	public static String md5Java(byte[] md5) {
		if (md5 == null) {
			return null;
		}
		return new String(MD5ByteToChar(md5));
	}

}
