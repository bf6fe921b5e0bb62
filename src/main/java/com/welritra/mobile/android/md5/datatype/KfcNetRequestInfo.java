/*
 * Request statistics record with three slots each for local error codes, server error codes,
 * server IPs and time costs, plus single proxy, size, file count and channel fields. The
 * constructor marks every error slot -1 and zeroes the rest. toBytes writes the fields in
 * declaration order into a fixed 50-byte block, reading exactly three entries from each array.
 */
package com.welritra.mobile.android.md5.datatype;

import java.nio.ByteBuffer;

public class KfcNetRequestInfo extends DataTypeBase implements DataType {
	byte nQueryNum;
	/**
	 * Each array has three slots, and toBytes reads indices 0 to 2; an array set with fewer
	 * entries throws an index error there, and entries past the third are not written.
	 */
	int nLocErrCode[] = new int[3];
	int nSerErrCode[] = new int[3];
	int SerIP[] = new int[3];
	short uTimeCost[] = new short[3];
	byte bPorxy;
	short uDataSize;
	short uFileNum;
	short uChannelID;

	@Override
	public void convertByteToType(byte[] buff) {

	}

	/**
	 * Error codes start at -1 and everything else at 0; the zeroing loops and assignments give the
	 * same values Java already uses for new fields and arrays.
	 */
	public KfcNetRequestInfo() {
		int i = 0;
		nQueryNum = 0;

		for (i = 0; i < 3; i++) {
			nLocErrCode[i] = -1;
		}
		for (i = 0; i < 3; i++) {
			nSerErrCode[i] = -1;
		}
		for (i = 0; i < 3; i++) {
			SerIP[i] = 0;
		}
		for (i = 0; i < 3; i++) {
			uTimeCost[i] = 0;
		}

		bPorxy = 0;
		uDataSize = 0;
		uFileNum = 0;
		uChannelID = 0;
	}

	@Override
	public int getSize() {
		// 1 query count + 3 local error ints (12) + 3 server error ints (12) + 3 IPs (12) + 3
		// time-cost shorts (6) + 1 proxy byte + three shorts (6) = 50.
		return 1 + 12 + 12 + 12 + 6 + 1 + 2 + 2 + 2;
	}

	@Override
	public byte[] toBytes() {

		ByteBuffer bb = ByteBuffer.allocate(this.getSize());
		bb.put(this.getnQueryNum());
		bb.putInt(this.reverseInt(this.getnLocErrCode()[0]));
		bb.putInt(this.reverseInt(this.getnLocErrCode()[1]));
		bb.putInt(this.reverseInt(this.getnLocErrCode()[2]));
		bb.putInt(this.reverseInt(this.getnSerErrCode()[0]));
		bb.putInt(this.reverseInt(this.getnSerErrCode()[1]));
		bb.putInt(this.reverseInt(this.getnSerErrCode()[2]));
		bb.putInt(this.reverseInt(this.getSerIP()[0]));
		bb.putInt(this.reverseInt(this.getSerIP()[1]));
		bb.putInt(this.reverseInt(this.getSerIP()[2]));
		bb.putShort(this.reverseShort(this.getuTimeCost()[0]));
		bb.putShort(this.reverseShort(this.getuTimeCost()[1]));
		bb.putShort(this.reverseShort(this.getuTimeCost()[2]));

		// isbPorxy returns a byte, so the proxy flag takes one byte between the time costs and the
		// trailing shorts.
		bb.put(this.isbPorxy());
		bb.putShort(this.reverseShort(this.getuDataSize()));
		bb.putShort(this.reverseShort(this.getuFileNum()));
		bb.putShort(this.reverseShort(this.getuChannelID()));

		return bb.array();
	}

	public byte getnQueryNum() {
		return nQueryNum;
	}

	public void setnQueryNum(byte nQueryNum) {
		this.nQueryNum = nQueryNum;
	}

	public int[] getnLocErrCode() {
		return nLocErrCode;
	}

	public void setnLocErrCode(int[] nLocErrCode) {
		this.nLocErrCode = nLocErrCode;
	}

	public int[] getnSerErrCode() {
		return nSerErrCode;
	}

	public void setnSerErrCode(int[] nSerErrCode) {
		this.nSerErrCode = nSerErrCode;
	}

	public int[] getSerIP() {
		return SerIP;
	}

	public void setSerIP(int[] serIP) {
		SerIP = serIP;
	}

	public short[] getuTimeCost() {
		return uTimeCost;
	}

	public void setuTimeCost(short[] uTimeCost) {
		this.uTimeCost = uTimeCost;
	}

	public byte isbPorxy() {
		return bPorxy;
	}

	public void setbPorxy(byte bPorxy) {
		this.bPorxy = bPorxy;
	}

	public short getuDataSize() {
		return uDataSize;
	}

	public void setuDataSize(short uDataSize) {
		this.uDataSize = uDataSize;
	}

	public short getuFileNum() {
		return uFileNum;
	}

	public void setuFileNum(short uFileNum) {
		this.uFileNum = uFileNum;
	}

	public short getuChannelID() {
		return uChannelID;
	}

	public void setuChannelID(short uChannelID) {
		this.uChannelID = uChannelID;
	}

}
