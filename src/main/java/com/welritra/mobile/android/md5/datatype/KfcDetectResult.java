/*
 * Detection result record that both writes and reads one byte layout. The layout has 33 fixed
 * bytes (eight ints, one byte flag and a zero int slot), then the virus name bytes with no length
 * prefix. convertByteToType finds where the name ends from the buffer's end or a zero byte. A name
 * written by toBytes that contains no zero byte therefore reads back unchanged, while an empty
 * name reads back as null.
 */
package com.welritra.mobile.android.md5.datatype;

import java.nio.ByteBuffer;

public class KfcDetectResult extends DataTypeBase implements DataType {
	int uDataSize;
	int nServerErrCode;
	int nResult;
	byte bDetectByNet;
	int uStatus;
	int uGrayInfo;
	int uAppType;
	int uAction;
	String pszVirusName;

	public int getSize() {
		// Size grows with the name's default-charset bytes, for example "abc" gives 33 + 3 = 36;
		// it is recomputed on each call, so it follows later setPszVirusName calls.
		return (pszVirusName != null ? pszVirusName.getBytes().length : 0) + 33;
	}

	@Override
	public byte[] toBytes() {
		ByteBuffer bb = ByteBuffer.allocate(this.getSize());
		bb.putInt(this.reverseInt(this.getuDataSize()));
		bb.putInt(this.reverseInt(this.getnServerErrCode()));
		bb.putInt(this.reverseInt(this.getnResult()));
		bb.put(this.getbDetectByNet());
		bb.putInt(this.reverseInt(this.getuStatus()));
		bb.putInt(this.reverseInt(this.getuGrayInfo()));
		bb.putInt(this.reverseInt(this.getuAppType()));
		bb.putInt(this.reverseInt(this.getuAction()));
		// A zero int is written after uAction; convertByteToType skips these same four bytes
		// before the name.
		bb.putInt(0);
		
		if (pszVirusName != null) {
			// No terminator follows the name; its bytes run to the end of the buffer, which
			// getSize sized to fit exactly.
			bb.put(pszVirusName.getBytes());
		}
		
		return bb.array();
	}

	/**
	 * Reads the layout toBytes writes: the 33 fixed bytes, then the rest of buff as the virus name
	 * (platform default charset, cut at a zero byte if there is one; no name bytes give null). A
	 * buff shorter than 33 bytes leaves the fields unchanged.
	 */
	@Override
	public void convertByteToType(byte[] buff) {
		if (buff == null || buff.length < 33) {
			return;
		}
		ByteBuffer bb = ByteBuffer.wrap(buff);
		// Fields are read in the same order and with the same reverseInt/reverseShort handling
		// that toBytes applies, so a round trip restores each value.
		setuDataSize(reverseInt(bb.getInt()));
		setnServerErrCode(reverseInt(bb.getInt()));
		setnResult(reverseInt(bb.getInt()));
		setbDetectByNet(bb.get());
		setuStatus(reverseInt(bb.getInt()));
		setuGrayInfo(reverseInt(bb.getInt()));
		setuAppType(reverseInt(bb.getInt()));
		setuAction(reverseInt(bb.getInt()));
		// the zero slot before the name bytes
		bb.getInt();

		// Counts name bytes from position 33 until the buffer ends or a zero byte appears; for
		// example, in a 40-byte buffer with a zero at index 36, nameLen is 3.
		int nameLen = 0;
		while (bb.position() + nameLen < buff.length && buff[bb.position() + nameLen] != 0) {
			nameLen++;
		}
		setPszVirusName(nameLen > 0 ? new String(buff, bb.position(), nameLen) : null);
	}

	public int getuDataSize() {
		return uDataSize;
	}

	public void setuDataSize(int uDataSize) {
		this.uDataSize = uDataSize;
	}

	public int getnServerErrCode() {
		return nServerErrCode;
	}

	public void setnServerErrCode(int nServerErrCode) {
		this.nServerErrCode = nServerErrCode;
	}

	public int getnResult() {
		return nResult;
	}

	public void setnResult(int nResult) {
		this.nResult = nResult;
	}

	public byte getbDetectByNet() {
		return bDetectByNet;
	}

	public void setbDetectByNet(byte bDetectByNet) {
		this.bDetectByNet = bDetectByNet;
	}

	public int getuStatus() {
		return uStatus;
	}

	public void setuStatus(int uStatus) {
		this.uStatus = uStatus;
	}

	public int getuGrayInfo() {
		return uGrayInfo;
	}

	public void setuGrayInfo(int uGrayInfo) {
		this.uGrayInfo = uGrayInfo;
	}

	public int getuAppType() {
		return uAppType;
	}

	public void setuAppType(int uAppType) {
		this.uAppType = uAppType;
	}

	public int getuAction() {
		return uAction;
	}

	public void setuAction(int uAction) {
		this.uAction = uAction;
	}

	public String getPszVirusName() {
		return pszVirusName;
	}

	public void setPszVirusName(String pszVirusName) {
		this.pszVirusName = pszVirusName;
	}

}
