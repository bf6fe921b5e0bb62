package com.welritra.mobile.android.md5;

/**
 * Result codes returned by setFile. They are distinct values, so callers can compare against them
 * directly.
 */
public interface FileMd5 {
	
	/**
	 * 文件不存在
	 */
	public static final int FILESTATUS_NOTEXISTS=-1;
	
	/**
	 * 文件不是android文件
	 */
	public static final int FILESTATUS_NOTANDROIDFILE=-100;
	
	/**
	 * 文件是android文件
	 */
	public static final int FILESTATUS_ISANDROIDFILE=1;
	
	/**
	 * 文件结尾字符串不够给定长度
	 */
	public static final int FILESTATUS_ENDNOENOUGHLENGTH=0;
	
	/**
	 * No description is given for this code. It is kept distinct from the other codes.
	 */
	public static final int FILESTATUS_ENDERROR=4;
	
	/**
	 * 传入的文件路径为空
	 */
	public static final int DATAINVALID=8;
	
	
	/**
	 * 设置文件路径
	 * @param fileName 文件路径
	 * @return 设置是否成功
	 */
	public int setFile(String fileName);
	
	/**
	 * 计算文件的MD5码
	 * @return 文件的MD5码
	 */
	public byte[] CalculateMd5();

}
