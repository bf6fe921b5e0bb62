/*
 * Request header serialized as 25 bytes: the data size and CRC, then the channel id and version,
 * then the user UUID. KfcFastQueryFileInfo places it in front of the fast-query payload.
 */
package com.welritra.mobile.android.md5.datatype;

import java.nio.ByteBuffer;

public class KfcNetRequestHeader extends DataTypeBase implements DataType {
	/**
	 * 传输数据包中内容的长度
	 */
	short uDataSize;

	/**
	 * 数据 CRC
	 */
	int uCrc;

	short uChannelID;

	byte uVersion;

	byte[] UserUUID;
	
	@Override
	public void convertByteToType(byte[] buff) {

	}

	@Override
	public int getSize() {
		// 25 = 2 (data size) + 4 (CRC) + 2 (channel id) + 1 (version) + 16 UUID bytes.
		return 25;
	}

	@Override
	public byte[] toBytes() {

		ByteBuffer bb = ByteBuffer.allocate(this.getSize());

		bb.putShort(this.reverseShort(this.getuDataSize()));
		bb.putInt(this.reverseInt(this.getuCrc()));
		bb.putShort(this.reverseShort(this.getuChannelID()));
		bb.put(this.getuVersion());
		// UserUUID must hold 16 bytes: fewer leaves zero bytes at the end, more overflows the
		// buffer, and null fails in put.
		bb.put(this.getUserUUID());

		return bb.array();
	}

	public short getuDataSize() {
		return uDataSize;
	}

	public void setuDataSize(short uDataSize) {
		this.uDataSize = uDataSize;
	}

	public int getuCrc() {
		return uCrc;
	}

	public void setuCrc(int uCrc) {
		this.uCrc = uCrc;
	}

	public short getuChannelID() {
		return uChannelID;
	}

	public void setuChannelID(short uChannelID) {
		this.uChannelID = uChannelID;
	}

	public byte getuVersion() {
		return uVersion;
	}

	public void setuVersion(byte uVersion) {
		this.uVersion = uVersion;
	}

	public byte[] getUserUUID() {
		return UserUUID;
	}

	public void setUserUUID(byte[] userUUID) {
		UserUUID = userUUID;
	}

}
