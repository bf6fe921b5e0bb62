package com.welritra.mobile.android.md5.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Incremental MD5: md5Init starts a new digest, md5Update adds the first len bytes of data.
 * The work is handed on to java.security.MessageDigest.
 */
public class MD5Code {

	/**
	 * Replaced on every md5Init, so the state of an earlier digest never carries over.
	 */
	private MessageDigest digest;

	public MD5Code() {
		md5Init();
	}

	/**
	 * 初始化 (drops whatever was added before)
	 */
	public void md5Init() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// every Java platform must provide MD5
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 追加数据: the first len bytes of data
	 */
	public void md5Update(byte[] data, int len) {
		// len must not exceed data.length, or MessageDigest throws IllegalArgumentException.
		digest.update(data, 0, len);
	}

}
