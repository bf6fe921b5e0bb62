/*
 * Contract shared by the request and result records for turning themselves into raw bytes, reading
 * them back and reporting their byte length.
 */
package com.welritra.mobile.android.md5.datatype;

public interface DataType {

	public void convertByteToType(byte[] buff);

	public byte[] toBytes();

	public int getSize();

}
