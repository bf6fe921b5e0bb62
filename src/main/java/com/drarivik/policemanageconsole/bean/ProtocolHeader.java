package com.drarivik.policemanageconsole.bean;

import com.velberia.Utils.ConvUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 协议头
 */
public final class ProtocolHeader implements Serializable, Cloneable{

    private static final long serialVersionUID = 2741192987600460606L;
    
    /*协议头长度在定的情况下才可以拷贝，目前固定32个byte*/
    private byte[] header = new byte[32];
    /**固定前8位的检验码KAN5.0*/
    private String magicNum = "KAN5.0";
    
    /**
     * Magic padded with two zero bytes to fill the 8-byte slot.
     */
    private byte[] headerMagicNum = new byte[]{'K','A','N','5','.','0', 0, 0};
    /**偏移8，4字节整型 每个大系统/模块分配一个系统号用于唯一识别跟标识每个网络通信的大模块，例如杀毒系统、安护系统等。用于识别上报或处理这个包的对应的模块 /emsys_id*/
    private int ptlId = 0;
   /*偏移12，4字节整型 协议包的类型 /ptlType*/
    private int ptlType = 0;
   /*偏移16 协议体大小*/
    private int bodySize = 0;
    /*偏移20 当前协议对应的发送、回复的计数器，收到回复后需要将大系统收到的回复次数加一。/emcounter*/
    private int counter;
    /*偏移24 当前协议需要的校验码，按照某种算法进行计算/emcrc*/
    private int checkSum;
    /*偏移28 系统保留字段 /emruler*/
    private int reserver;
    
    /**
     * 默认构造函数
     */
    public ProtocolHeader() {
    	// Explicit zeroing; ptlId, ptlType and bodySize start at 0 from their initialisers.
    	counter = 0 ;
    	checkSum = 0 ;
    	reserver = 0 ;
    }

    
    /**
     * 按各字段构造协议头
     * @param ptlId
     * @param ptlType
     * @param bodySize
     * @param count
     * @param checkSum
     * @param reserver
     */
    public ProtocolHeader(int ptlId,int ptlType,int bodySize,int count,int checkSum,int reserver){
    	this.ptlId = ptlId;
    	this.ptlType = ptlType;
    	this.bodySize = bodySize;
    	this.counter = count;
    	this.checkSum = checkSum;
    	this.reserver = reserver;
    }
    
    /**
     * 释放缓冲区
     */
    public void release(){
    	// Afterwards combineByteArr and checkMagicNum fail with NullPointerException, so call this
    	// only when the instance is finished.
    	headerMagicNum = null;
    	header = null;
    }
    
    /**
     * 组装协议头
     * @param ph
     * @return
     */
    public byte[] combineByteArr(ProtocolHeader ph){
    	// The header is assembled from ph's fields but written into this instance's buffer.
    	if(ph == null){
    		throw new IllegalArgumentException("");
    	}
    	// Each int becomes the 4 bytes that ConvUtil.intToByteArr returns; the byte order is
    	// ConvUtil's and must match byteArrToInt on the receiving end.
    	byte[] ptlIdHeader = ConvUtil.intToByteArr(ph.getPtlId());
    	byte[] ptlTypeHeader = ConvUtil.intToByteArr(ph.getPtlType());
    	byte[] bodySizeHeader = ConvUtil.intToByteArr(ph.getBodySize());
    	byte[] counterHeader = ConvUtil.intToByteArr(ph.getCounter());
    	byte[] checkSumHeader = ConvUtil.intToByteArr(ph.getCheckSum());
    	byte[] reserverHeader = ConvUtil.intToByteArr(ph.getReserver());
    	//8 校验码，固定
    	byte[] magicHeader = magicNum.getBytes();
	
    	// A magicNum set longer than 8 bytes would run into the ptlId slot.
    	System.arraycopy(magicHeader, 0, header, 0, magicHeader.length);
    	System.arraycopy(ptlIdHeader, 0, header, 8, ptlIdHeader.length);
    	System.arraycopy(ptlTypeHeader, 0, header, 12, ptlTypeHeader.length);
    	System.arraycopy(bodySizeHeader, 0, header, 16, bodySizeHeader.length);
    	System.arraycopy(counterHeader, 0, header, 20, counterHeader.length);
    	System.arraycopy(checkSumHeader, 0, header, 24, checkSumHeader.length);
    	System.arraycopy(reserverHeader, 0, header, 28, reserverHeader.length);

    	// Returns the internal buffer itself, so a later call on this instance overwrites bytes
    	// the caller still holds.
    	return header;
    }
    
    /**
     * 拆解协议头
     * @param headerData
     * @return
     */
    public ProtocolHeader parseProtocolHeader(byte[] headerData){ 
       // A non-empty array shorter than 32 bytes passes this check and then throws
       // IndexOutOfBoundsException in arraycopy.
       if(headerData == null || headerData.length == 0){
    	   throw new IllegalArgumentException("");
       } 
       byte[] magicHeader = new byte[8];
       System.arraycopy(headerData, 0, magicHeader, 0, magicHeader.length);
       // The magic bytes are compared, and parsing continues whether or not they match.
       checkMagicNum(magicHeader);

    	byte[] ptlIdHeader = new byte[4];
    	byte[] ptlTypeHeader = new byte[4];
    	byte[] bodySizeHeader = new byte[4];
    	byte[] counterHeader = new byte[4];
    	byte[] checkSumHeader = new byte[4];
    	byte[] reserverHeader = new byte[4];
    	System.arraycopy(headerData, 8, ptlIdHeader, 0, ptlIdHeader.length);
    	System.arraycopy(headerData, 12, ptlTypeHeader, 0, ptlTypeHeader.length);
    	System.arraycopy(headerData, 16, bodySizeHeader, 0, bodySizeHeader.length);
    	System.arraycopy(headerData, 20, counterHeader, 0, counterHeader.length);
    	System.arraycopy(headerData, 24, checkSumHeader, 0, checkSumHeader.length);
    	System.arraycopy(headerData, 28, reserverHeader, 0, reserverHeader.length);
    	// Decodes each field with the same byte order that intToByteArr used when writing.
    	int ptlId = ConvUtil.byteArrToInt(ptlIdHeader);
    	int ptlType = ConvUtil.byteArrToInt(ptlTypeHeader);
    	int bodySize = ConvUtil.byteArrToInt(bodySizeHeader);
    	int counter = ConvUtil.byteArrToInt(counterHeader);
    	int checkSum = ConvUtil.byteArrToInt(checkSumHeader);
    	int reserver = ConvUtil.byteArrToInt(reserverHeader);
    	// Returns a new header; this instance is left unchanged.
    	return new ProtocolHeader(ptlId, ptlType, bodySize, counter, checkSum, reserver);   	
    }
       
    /**
     * 比较协议头“KAN5.0”，不一致时不报错
     * @param magicByte
     */
    private void checkMagicNum(byte[] magicByte){
    	// Rejects only null or empty input.
    	if(magicByte == null || magicByte.length == 0){
    		throw new IllegalArgumentException("");
    	}
    	Arrays.equals(magicByte, headerMagicNum);
    }


	/**Getter method for header
	 * @return the header
	 */
	public byte[] getHeader() {
		return header;
	}


	/**Setter method for header
	 * @param header the header to set
	 */
	public void setHeader(byte[] header) {
		this.header = header;
	}


	/**Getter method for magicNum
	 * @return the magicNum
	 */
	public String getMagicNum() {
		return magicNum;
	}

	/**Setter method for magicNum
	 * @param magicNum the magicNum to set
	 */
	public void setMagicNum(String magicNum) {
		this.magicNum = magicNum;
	}

	/**Getter method for ptlId
	 * @return the ptlId
	 */
	public int getPtlId() {
		return ptlId;
	}

	/**Setter method for ptlId
	 * @param ptlId the ptlId to set
	 */
	public void setPtlId(int ptlId) {
		this.ptlId = ptlId;
	}


	/**Getter method for ptlType
	 * @return the ptlType
	 */
	public int getPtlType() {
		return ptlType;
	}


	/**Setter method for ptlType
	 * @param ptlType the ptlType to set
	 */
	public void setPtlType(int ptlType) {
		this.ptlType = ptlType;
	}


	/**Getter method for bodySize
	 * @return the bodySize
	 */
	public int getBodySize() {
		return bodySize;
	}


	/**Setter method for bodySize
	 * @param bodySize the bodySize to set
	 */
	public void setBodySize(int bodySize) {
		this.bodySize = bodySize;
	}


	/**Getter method for counter
	 * @return the counter
	 */
	public int getCounter() {
		return counter;
	}


	/**Setter method for counter
	 * @param counter the counter to set
	 */
	public void setCounter(int counter) {
		this.counter = counter;
	}


	/**Getter method for checkSum
	 * @return the checkSum
	 */
	public int getCheckSum() {
		return checkSum;
	}


	/**Setter method for checkSum
	 * @param checkSum the checkSum to set
	 */
	public void setCheckSum(int checkSum) {
		this.checkSum = checkSum;
	}


	/**Getter method for reserver
	 * @return the reserver
	 */
	public int getReserver() {
		return reserver;
	}


	/**Setter method for reserver
	 * @param reserver the reserver to set
	 */
	public void setReserver(int reserver) {
		this.reserver = reserver;
	}


	@Override
	public int hashCode() {
		// The hash comes from ptlId alone, matching equals.
		int result = String.valueOf(ptlId).hashCode();
		return result * 29 + String.valueOf(ptlId).hashCode();
	}


	@Override
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}else if(obj == null){
			return false;
		}else if(!(obj instanceof ProtocolHeader)){
			return false;
		}
		ProtocolHeader ph = (ProtocolHeader)obj;
		// Headers with the same ptlId are equal even when the other fields differ.
		if(ptlId != ph.getPtlId()){
			return false;
		}	
		return true;
	}


	@Override
	public String toString() {
		return "ProtocolHeader [magicNum=" + magicNum + ", ptlId=" + ptlId + ", ptlType=" + ptlType + ", bodySize=" + bodySize + ", counter=" + counter + ", checkSum="
				+ checkSum + ", reserver=" + reserver + "]";
	}


    @Override
    protected Object clone() throws CloneNotSupportedException{
    	// Shallow copy: the clone shares the header and magic byte arrays with the original.
    	return super.clone();
    }
}
