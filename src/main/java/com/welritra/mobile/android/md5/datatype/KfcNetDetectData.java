/*
 * Detection request body. It writes uDataSize, then three zero int slots, then a 28-byte FileInfo
 * block, then the real file name bytes. With no name it is 44 bytes long, and pvParam is never
 * serialized.
 */
package com.welritra.mobile.android.md5.datatype;

import java.nio.ByteBuffer;

public class KfcNetDetectData extends DataTypeBase implements DataType {
	int uDataSize;
	FileInfo pFileInfo;
	String pszRealFileName;
	Object pvParam;

	@Override
	public void convertByteToType(byte[] buff) {

	}

	@Override
	public int getSize() {
		// 16 bytes of ints plus a FileInfo's 28 bytes plus the name's default-charset bytes; for
		// example, a 5-byte name gives 49.
		return 16 + new FileInfo().getSize()
				+ (pszRealFileName != null ? pszRealFileName.getBytes().length
						: 0);
	}

	@Override
	public byte[] toBytes() {
		ByteBuffer bb = ByteBuffer.allocate(this.getSize());

		bb.putInt(this.reverseInt(this.getuDataSize()));
		// Three zero ints follow the data size.
		bb.putInt(0);
		bb.putInt(0);
		bb.putInt(0);
		
		if (pFileInfo != null) {
			bb.put(this.getpFileInfo().toBytes());
		} else {
			// With no FileInfo the position is only advanced, so the 28 bytes stay zero from
			// allocate and the name still lands at offset 44.
			bb.position(bb.position() + new FileInfo().getSize());
		}
		if (pszRealFileName != null) {
			bb.put(pszRealFileName.getBytes());
		}

		return bb.array();
	}

	public int getuDataSize() {
		return uDataSize;
	}

	public void setuDataSize(int uDataSize) {
		this.uDataSize = uDataSize;
	}

	public FileInfo getpFileInfo() {
		return pFileInfo;
	}

	public void setpFileInfo(FileInfo pFileInfo) {
		this.pFileInfo = pFileInfo;
	}

	public String getPszRealFileName() {
		return pszRealFileName;
	}

	public void setPszRealFileName(String pszRealFileName) {
		this.pszRealFileName = pszRealFileName;
	}

	public Object getPvParam() {
		return pvParam;
	}

	public void setPvParam(Object pvParam) {
		this.pvParam = pvParam;
	}

}
