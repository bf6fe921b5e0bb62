/*
 * Models one 46-byte ZIP central directory file header as seventeen fixed-width fields with
 * getters and setters. toBytes packs the fields in declared order into a fresh buffer, and
 * convertByteToType reads them back in the same order. Each value passes through reverseInt or
 * reverseShort on the way in and on the way out, so the two methods must list the fields in
 * identical order and use matching widths.
 */
package com.welritra.mobile.android.md5.datatype;

import com.welritra.mobile.android.md5.util.FormatTransfer;

import java.nio.ByteBuffer;

/**
 * Each field keeps the value after reversal on read, so getters return decoded numbers rather than
 * raw bytes.
 */
public class Zipdirentry extends DataTypeBase implements DataType {
	
	private int Magic;                 
	private short MakeVersion;        
	private short NeedVersion;        
	private short Flag;               
	private short Method;             
	private short Time;               
	private short Date;               
	private int CRC;                   
	private int CompressSize;          
	private int OriginSize;            
	/**
	 * Java short is signed, so any 16-bit length above 32767 reads as negative here, e.g. 40000
	 * becomes -25536; mask with 0xFFFF before using it as a count.
	 */
	private short NameSize;           
	private short ExtraSize;          
	private short CommentSize;        
	private short DiskStart;          
	private short InterAttr;          
	private int ExterAttr;             
	private int Offset;               

	@Override
	public int getSize() {
		// The total is the field widths added up: int 4, six shorts 12, three ints 12, five shorts
		// 10, two ints 8, giving 46. Adding or retyping a field without changing this makes
		// toBytes overflow the buffer.
		return 46;
	}

	@Override
	public byte[] toBytes() {
		// ByteBuffer defaults to big-endian, which is why every value is reversed before it is
		// written.
		ByteBuffer bb = ByteBuffer.allocate(getSize());
		
		bb.putInt(FormatTransfer.reverseInt(getMagic()));
		bb.putShort(FormatTransfer.reverseShort(getMakeVersion()));
		bb.putShort(FormatTransfer.reverseShort(getNeedVersion()));
		bb.putShort(FormatTransfer.reverseShort(getFlag()));
		bb.putShort(FormatTransfer.reverseShort(getMethod()));
		bb.putShort(FormatTransfer.reverseShort(getTime()));
		bb.putShort(FormatTransfer.reverseShort(getDate()));
		bb.putInt(FormatTransfer.reverseInt(getCRC()));
		bb.putInt(FormatTransfer.reverseInt(getCompressSize()));
		bb.putInt(FormatTransfer.reverseInt(getOriginSize()));
		bb.putShort(FormatTransfer.reverseShort(getNameSize()));
		bb.putShort(FormatTransfer.reverseShort(getExtraSize()));
		bb.putShort(FormatTransfer.reverseShort(getCommentSize()));
		bb.putShort(FormatTransfer.reverseShort(getDiskStart()));
		bb.putShort(FormatTransfer.reverseShort(getInterAttr()));
		bb.putInt(FormatTransfer.reverseInt(getExterAttr()));
		bb.putInt(FormatTransfer.reverseInt(getOffset()));
		
		// The buffer is filled exactly to its 46-byte capacity, so the whole backing array is the
		// record.
		return bb.array();
	}

	@Override
	public void convertByteToType(byte[] data) {
		// Reading starts at index 0 and consumes exactly 46 bytes. A shorter array throws
		// BufferUnderflowException partway through and leaves the earlier fields already set. Any
		// bytes after the first 46 are ignored.
		ByteBuffer bb=ByteBuffer.wrap(data);
		
		// The read order must mirror toBytes line for line, otherwise every later field is
		// shifted.
		setMagic(reverseInt(bb.getInt()));
		setMakeVersion(reverseShort(bb.getShort()));
		setNeedVersion(reverseShort(bb.getShort()));
		setFlag(reverseShort(bb.getShort()));
		setMethod(reverseShort(bb.getShort()));
		setTime(reverseShort(bb.getShort()));
		setDate(reverseShort(bb.getShort()));
		setCRC(reverseInt(bb.getInt()));
		setCompressSize(reverseInt(bb.getInt()));
		setOriginSize(reverseInt(bb.getInt()));
		setNameSize(reverseShort(bb.getShort()));
		setExtraSize(reverseShort(bb.getShort()));
		setCommentSize(reverseShort(bb.getShort()));
		setDiskStart(reverseShort(bb.getShort()));
		setInterAttr(reverseShort(bb.getShort()));
		setExterAttr(reverseInt(bb.getInt()));
		setOffset(reverseInt(bb.getInt()));
	}

	public int getMagic() {
		return Magic;
	}

	public void setMagic(int magic) {
		Magic = magic;
	}

	public short getMakeVersion() {
		return MakeVersion;
	}

	public void setMakeVersion(short makeVersion) {
		MakeVersion = makeVersion;
	}

	public short getNeedVersion() {
		return NeedVersion;
	}

	public void setNeedVersion(short needVersion) {
		NeedVersion = needVersion;
	}

	public short getFlag() {
		return Flag;
	}

	public void setFlag(short flag) {
		Flag = flag;
	}

	public short getMethod() {
		return Method;
	}

	public void setMethod(short method) {
		Method = method;
	}

	public short getTime() {
		return Time;
	}

	public void setTime(short time) {
		Time = time;
	}

	public short getDate() {
		return Date;
	}

	public void setDate(short date) {
		Date = date;
	}

	public int getCRC() {
		return CRC;
	}

	public void setCRC(int cRC) {
		CRC = cRC;
	}

	public int getCompressSize() {
		return CompressSize;
	}

	public void setCompressSize(int compressSize) {
		CompressSize = compressSize;
	}

	public int getOriginSize() {
		return OriginSize;
	}

	public void setOriginSize(int originSize) {
		OriginSize = originSize;
	}

	public short getNameSize() {
		return NameSize;
	}

	public void setNameSize(short nameSize) {
		NameSize = nameSize;
	}

	public short getExtraSize() {
		return ExtraSize;
	}

	public void setExtraSize(short extraSize) {
		ExtraSize = extraSize;
	}

	public short getCommentSize() {
		return CommentSize;
	}

	public void setCommentSize(short commentSize) {
		CommentSize = commentSize;
	}

	public short getDiskStart() {
		return DiskStart;
	}

	public void setDiskStart(short diskStart) {
		DiskStart = diskStart;
	}

	public short getInterAttr() {
		return InterAttr;
	}

	public void setInterAttr(short interAttr) {
		InterAttr = interAttr;
	}

	public int getExterAttr() {
		return ExterAttr;
	}

	public void setExterAttr(int exterAttr) {
		ExterAttr = exterAttr;
	}

	public int getOffset() {
		return Offset;
	}

	public void setOffset(int offset) {
		Offset = offset;
	}

}
