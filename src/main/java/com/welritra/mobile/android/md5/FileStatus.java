package com.welritra.mobile.android.md5;

import com.welritra.mobile.android.md5.datatype.KfcDetectResult;

import java.util.Map;

/**
 * The four status values are distinct powers of two: 1, 2, 4 and 8.
 */
public interface FileStatus {

	/**
	 * 正常
	 */
	public static final int FILESTATUS_NORMAL = 1;
	
	/**
	 * 其他
	 */
	public static final int FILESTATUS_UNKNOWN = 2;
	
	/**
	 * 警告
	 */
	public static final int FILESTATUS_WARNING = 4;
	
	/**
	 * 病毒
	 */
	public static final int FILESTATUS_VIRUS = 8;
	
	/**
	 * 查询某文件状态
	 *  FILESTATUS_NORMAL  正常 
	 *  FILESTATUS_VIRUS 病毒
	 *  FILESTATUS_NOTANDROIDFILE (文件不是android文件)
	 * @param fileName 文件路径
	 * @return 文件状态
	 */
	public int getFileStatus(String fileName);
	
	/**
	 * 取数据包中和文件md5相关状态
	 *  FILESTATUS_NORMAL  正常 
	 *  FILESTATUS_VIRUS 病毒
	 * @param filePath 文件路径
	 * @return 文件状态
	 */
	public int checkFile(String filePath);

	
	/**
	 * Returns the MD5 bytes of the file that was last checked.
	 */
	public byte[] getFileMD5();
	
	/**
	 * The integer return value and the filled map are the two outputs of the server query.
	 */
	public int checkMD5toServer(byte[] md5,Map<String,KfcDetectResult> results);

}
