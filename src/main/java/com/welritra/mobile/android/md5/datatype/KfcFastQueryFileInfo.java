/*
 * Fast-query packet that places a KfcNetRequestHeader (25 bytes) before a KfcFastQueryData (18
 * bytes), giving 43 bytes. Both parts start as fresh instances, so getSize works at once, but
 * toBytes still needs the header's UserUUID and the data's uSignValue set.
 */
package com.welritra.mobile.android.md5.datatype;

import java.nio.ByteBuffer;

public class KfcFastQueryFileInfo extends DataTypeBase implements DataType {
	KfcNetRequestHeader header = new KfcNetRequestHeader();
	KfcFastQueryData data = new KfcFastQueryData();

	public KfcNetRequestHeader getHeader() {
		return header;
	}

	public void setHeader(KfcNetRequestHeader header) {
		this.header = header;
	}

	public KfcFastQueryData getData() {
		return data;
	}

	public void setData(KfcFastQueryData data) {
		this.data = data;
	}

	public void convertByteToType(byte[] buff) {

	}

	public int getSize() {
		// The size is read from the current parts, so header and data replaced through the setters
		// are counted as they are.
		return header.getSize() + data.getSize();
	}

	public byte[] toBytes() {
		ByteBuffer bb = ByteBuffer.allocate(header.getSize()
				+ data.getSize());
		bb.put(header.toBytes());
		bb.put(data.toBytes());
		return bb.array();
	}
}
