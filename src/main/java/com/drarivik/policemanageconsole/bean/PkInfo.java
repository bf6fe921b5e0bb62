/*
 * Carries scan progress: total, current count and app name.
 */
package com.drarivik.policemanageconsole.bean;

/**云查杀，扫描中间传递的扫描进度，最大值及当前包名<br>*/
public class PkInfo{
	public int all = 0;
	public int current_count = 0;
	public String appName = null;
}
