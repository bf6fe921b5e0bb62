/*
 * Models the 22-byte ZIP end-of-central-directory record, which gives the disk numbers, the entry
 * counts and the size and offset of the central directory. It packs and unpacks the fields in
 * declared order through a ByteBuffer, reversing each value on both paths, as Zipdirentry does.
 */
package com.welritra.mobile.android.md5.datatype;

import com.welritra.mobile.android.md5.util.FormatTransfer;

import java.nio.ByteBuffer;

public class Zipendlocator extends DataTypeBase implements DataType {
	
	/**
	 * Only the fixed part is held. The variable-length comment, whose length is CommentSize, lies
	 * outside these 22 bytes.
	 */
	private int Magic;                  
	private short CurrentDN;          
	private short CDStartDN;          
	private short CurrentCD;          
	private short TotalCD;            
	private int CDSize;                 
	/**
	 * Signed int, so an offset at or above 2^31 reads as negative.
	 */
	private int CDOffset;               
	private short CommentSize;        

	@Override
	public int getSize() {
		// Made up of int 4, four shorts 8, two ints 8 and a short 2, giving 22.
		return 22;
	}

	@Override
	public byte[] toBytes() {
		// The buffer is sized from getSize, so the field list and this constant must change
		// together.
		ByteBuffer bb = ByteBuffer.allocate(getSize());
		
		bb.putInt(FormatTransfer.reverseInt(getMagic()));
		bb.putShort(FormatTransfer.reverseShort(getCurrentDN()));
		bb.putShort(FormatTransfer.reverseShort(getCDStartDN()));
		bb.putShort(FormatTransfer.reverseShort(getCurrentCD()));
		bb.putShort(FormatTransfer.reverseShort(getTotalCD()));
		bb.putInt(FormatTransfer.reverseInt(getCDSize()));
		bb.putInt(FormatTransfer.reverseInt(getCDOffset()));
		bb.putShort(FormatTransfer.reverseShort(getCommentSize()));
		
		return bb.array();
	}

	@Override
	public void convertByteToType(byte[] data) {
		// The array must hold at least 22 bytes from index 0, otherwise the reads throw
		// BufferUnderflowException.
		ByteBuffer bb=ByteBuffer.wrap(data);
		
		setMagic(reverseInt(bb.getInt()));
		setCurrentDN(reverseShort(bb.getShort()));
		setCDStartDN(reverseShort(bb.getShort()));
		setCurrentCD(reverseShort(bb.getShort()));
		setTotalCD(reverseShort(bb.getShort()));
		setCDSize(reverseInt(bb.getInt()));
		setCDOffset(reverseInt(bb.getInt()));
		// The comment bytes that follow the record are not consumed, so a caller must skip
		// CommentSize bytes itself.
		setCommentSize(reverseShort(bb.getShort()));
	}

	public int getMagic() {
		return Magic;
	}

	public void setMagic(int magic) {
		Magic = magic;
	}

	public short getCurrentDN() {
		return CurrentDN;
	}

	public void setCurrentDN(short currentDN) {
		CurrentDN = currentDN;
	}

	public short getCDStartDN() {
		return CDStartDN;
	}

	public void setCDStartDN(short cDStartDN) {
		CDStartDN = cDStartDN;
	}

	public short getCurrentCD() {
		return CurrentCD;
	}

	public void setCurrentCD(short currentCD) {
		CurrentCD = currentCD;
	}

	public short getTotalCD() {
		return TotalCD;
	}

	public void setTotalCD(short totalCD) {
		TotalCD = totalCD;
	}

	public int getCDSize() {
		return CDSize;
	}

	public void setCDSize(int cDSize) {
		CDSize = cDSize;
	}

	public int getCDOffset() {
		return CDOffset;
	}

	public void setCDOffset(int cDOffset) {
		CDOffset = cDOffset;
	}

	public short getCommentSize() {
		return CommentSize;
	}

	public void setCommentSize(short commentSize) {
		CommentSize = commentSize;
	}

}
