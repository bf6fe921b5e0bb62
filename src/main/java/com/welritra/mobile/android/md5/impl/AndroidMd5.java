/*
 * Checks that a path exists and passes ToolsUtils.isAndroidFile, then produces its MD5 through
 * AndroidMd5Tools. The result is given only when the tools initialize and two header bytes match
 * one of two expected pairs. setFile must be called first because CalculateMd5 reads the stored
 * name.
 */
package com.welritra.mobile.android.md5.impl;

import com.welritra.mobile.android.md5.FileMd5;
import com.welritra.mobile.android.md5.util.AndroidMd5Tools;
import com.welritra.mobile.android.md5.util.ToolsUtils;

import java.io.File;

public class AndroidMd5 implements FileMd5 {

	/**
	 * The name is stored even when setFile reports failure, so a later CalculateMd5 still runs
	 * against it.
	 */
	private String fileName = null;
	
	@Override
	public int setFile(String _fileName) {
		fileName = _fileName;
		// A missing file is reported before the type check, so isAndroidFile only ever sees
		// existing paths.
		if(!new File(fileName).exists()){
			return FILESTATUS_NOTEXISTS;
		} else if(!ToolsUtils.isAndroidFile(fileName)){
			return FILESTATUS_NOTANDROIDFILE;
		}
		return FILESTATUS_ISANDROIDFILE;
	}

	@Override
	public byte[] CalculateMd5() {
		//first check
		byte[] headerByte = ToolsUtils.getBytes(fileName, 2, 2);
		// The header pair is accepted if it equals either of these two pairs.
		byte[] fileheaderByte = ToolsUtils.hexStringToByteArray("0304");
		byte[] centralDirByte = ToolsUtils.hexStringToByteArray("0506");
		
		AndroidMd5Tools zipTools = new AndroidMd5Tools();
		byte[] md5;
		// Initialization is checked before the header comparison, so a failed init gives null
		// whatever the header holds.
		if (zipTools.Initialize(fileName) != AndroidMd5Tools.KSCOM_S_OK){
			md5 = null;
		} else if (headerByte[0]==fileheaderByte[0]&&headerByte[1]==fileheaderByte[1]||
				headerByte[0]==centralDirByte[0]&&headerByte[1]==centralDirByte[1]){
			// && binds tighter than ||, so the test reads as (matches 0304) or (matches 0506).
			md5 = zipTools.CalculateMd5();
		} else {
			md5 = null;
		}
		
		return md5;
	}

}
