/*
 * Fast-query payload made of the signature bytes followed by the file type as a short, 18 bytes in
 * all.
 */
package com.welritra.mobile.android.md5.datatype;

import java.nio.ByteBuffer;

public class KfcFastQueryData extends DataTypeBase implements DataType {
	byte[] uSignValue;
	short uFileType;

	public void convertByteToType(byte[] buff) {

	}

	public int getSize() {
		// 18 = a 16-byte signature plus a 2-byte file type; a longer uSignValue overflows the
		// buffer, and a null one fails in put.
		return 18;
	}

	public byte[] toBytes() {
		ByteBuffer bb = ByteBuffer.allocate(this.getSize());

		bb.put(this.getuSignValue());
		bb.putShort(this.reverseShort(this.getuFileType()));

		return bb.array();
	}

	public byte[] getuSignValue() {
		return uSignValue;
	}

	public void setuSignValue(byte[] uSignValue) {
		this.uSignValue = uSignValue;
	}

	public short getuFileType() {
		return uFileType;
	}

	public void setuFileType(short uFileType) {
		this.uFileType = uFileType;
	}
}
