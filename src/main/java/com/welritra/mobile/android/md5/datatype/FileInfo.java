/*
 * File description record serialized as a 28-byte block. It holds the data size, the file type, a
 * signature and the file size, and KfcNetDetectData embeds its bytes, reserving this same 28-byte
 * size even when no FileInfo is set.
 */
package com.welritra.mobile.android.md5.datatype;

import java.nio.ByteBuffer;

public class FileInfo extends DataTypeBase implements DataType {
	/**
	 * 数据包长度
	 */
	int uDataSize;
	/**
	 * 数据包类型
	 */
	int uFileType;
	/**
	 * 文件签名
	 */
	byte[] SignValue;
	/**
	 * 文件大小
	 */
	int uFileSize;

	@Override
	public void convertByteToType(byte[] buff) {

	}

	@Override
	public int getSize() {
		// 28 = three 4-byte ints plus a 16-byte signature.
		return 28;
	}

	@Override
	public byte[] toBytes() {

		ByteBuffer bb = ByteBuffer.allocate(this.getSize());

		bb.putInt(this.reverseInt(this.getuDataSize()));
		bb.putInt(this.reverseInt(this.getuFileType()));
		// SignValue must hold 16 bytes to fill the layout exactly: fewer shifts uFileSize forward
		// and leaves zero bytes at the end, more overflows the buffer, and null fails here.
		bb.put(this.getSignValue());
		bb.putInt(this.reverseInt(this.getuFileSize()));

		return bb.array();
	}

	public int getuDataSize() {
		return uDataSize;
	}

	public void setuDataSize(int uDataSize) {
		this.uDataSize = uDataSize;
	}

	public int getuFileType() {
		return uFileType;
	}

	public void setuFileType(int uFileType) {
		this.uFileType = uFileType;
	}

	public byte[] getSignValue() {
		return SignValue;
	}

	public void setSignValue(byte[] signValue) {
		SignValue = signValue;
	}

	public int getuFileSize() {
		return uFileSize;
	}

	public void setuFileSize(int uFileSize) {
		this.uFileSize = uFileSize;
	}

}
