/*
 * Holds the command codes placed in outgoing packet headers, the two-character type tags of server
 * notifications, and the header size, which is also the offset where each packet's JSON body
 * starts.
 */
package com.velberia.Utils;

public class Protocol {
	// 通知
	public static final int NOTIFY = 0;
	// 注册
	public static final int REG = 1;
	// 去注册
	public static final int UNREG = 2;

	public static final int SCAN_FINISH_FEEDBACK = 3;
	public static final int VIRUS_INFO_FEEDBACK = 4;
	public static final int HEART_BEAT = 21;
	public static final int UPDATE_FINISHED_FEEDBACK = 6;
	public static final int GET_UPDATE_PATH = 14;
	// 接受主机通知消息的类型标识
	public static final String mtype_NewVersion = "01";
	public static final String mtype_NewVirusVer = "02";
	public static final String mtype_ScanVirus = "03";
	// 包头长度
	public static final int HEADER_LENGTH_DATA = 32;

	public static final int MAX_PACKET_SIZE = 2048;
}
