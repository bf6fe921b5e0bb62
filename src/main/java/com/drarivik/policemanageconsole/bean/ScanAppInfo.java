/*
 * Plain holder for an app awaiting scan, with its danger level and progress counters.
 */
package com.drarivik.policemanageconsole.bean;

/**云查杀，提交非黑程序等待扫描APP信息<br>*/
public class ScanAppInfo {
	/**0非黑，1可疑，2T1,3T2,4PUP*/
	public int DangerLevel = 0;
	public String name = null;
	public String packageName = null;
	/**扫描总进度*/
	public int tootal = 0;
	/**当前扫描包名当前当前进度*/
	public int current = 0;
}
