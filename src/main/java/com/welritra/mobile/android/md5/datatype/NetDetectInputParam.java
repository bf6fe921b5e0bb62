/*
 * Top-level detection input. It writes four ints with a zero slot among them, then a channel id
 * short and two zero int slots (26 bytes in all), then the KfcNetDetectData bytes, then the
 * channel key bytes. piResultCallback is held but never serialized. uDataSize is written as set by
 * the caller; it is not derived from getSize.
 */
package com.welritra.mobile.android.md5.datatype;

import java.nio.ByteBuffer;

public class NetDetectInputParam extends DataTypeBase implements DataType {
	int uDataSize;

	/**
	 * 检测超时时长
	 */
	int uDetTimeOut;

	int uSize;

	/**
	 * 数据传输包ID
	 */
	short uChannelID;

	String pszChannelKey;

	/**
	 * 包含数据
	 */
	KfcNetDetectData ppDetectData;

	/**
	 * 检测返回后执行的回调函数
	 */
	Object piResultCallback;

	public int getSize() {
		KfcNetDetectData tempDetectData = ppDetectData != null ? ppDetectData : new KfcNetDetectData();
		// The fixed part is 4 + 4 + 4 + 4 + 2 + 4 + 4 = 26 bytes. The detect data size comes from
		// ppDetectData, or from an empty instance (44 bytes) when it is not set.
		return 26 + tempDetectData.getSize()
				+ (pszChannelKey == null ? 0 : pszChannelKey.getBytes().length);
	}

	public byte[] toBytes() {
		// For example, with a detect body of 44 bytes (no FileInfo name) and channel key "ab", the
		// buffer is 26 + 44 + 2 = 72 bytes.
		ByteBuffer bb = ByteBuffer.allocate(this.getSize());

		bb.putInt(this.reverseInt(this.getuDataSize()));
		bb.putInt(this.reverseInt(this.getuDetTimeOut()));
		// A zero int sits between the timeout and uSize.
		bb.putInt(0);
		bb.putInt(this.reverseInt(this.getuSize()));
		bb.putShort(this.reverseShort(this.getuChannelID()));
		// Two zero ints close the fixed part at byte 26.
		bb.putInt(0);
		bb.putInt(0);
		// ppDetectData must be set before calling toBytes; getSize reserves its whole size.
		bb.put(ppDetectData.toBytes());
		if (this.getPszChannelKey() != null) {
			// The channel key is appended last with no length prefix or terminator, so it runs to
			// the end of the buffer.
			bb.put(this.getPszChannelKey().getBytes());
		}

		return bb.array();

	}

	public int getuDataSize() {
		return uDataSize;
	}

	public void setuDataSize(int uDataSize) {
		this.uDataSize = uDataSize;
	}

	public int getuDetTimeOut() {
		return uDetTimeOut;
	}

	public void setuDetTimeOut(int uDetTimeOut) {
		this.uDetTimeOut = uDetTimeOut;
	}

	public KfcNetDetectData getPpDetectData() {
		return ppDetectData;
	}

	public void setPpDetectData(KfcNetDetectData ppDetectData) {
		this.ppDetectData = ppDetectData;
	}

	public int getuSize() {
		return uSize;
	}

	public void setuSize(int uSize) {
		this.uSize = uSize;
	}

	public short getuChannelID() {
		return uChannelID;
	}

	public void setuChannelID(short uChannelID) {
		this.uChannelID = uChannelID;
	}

	public String getPszChannelKey() {
		return pszChannelKey;
	}

	public void setPszChannelKey(String pszChannelKey) {
		this.pszChannelKey = pszChannelKey;
	}

	public Object getPiResultCallback() {
		return piResultCallback;
	}

	public void setPiResultCallback(Object piResultCallback) {
		this.piResultCallback = piResultCallback;
	}

	@Override
	public void convertByteToType(byte[] buff) {

	}

}
