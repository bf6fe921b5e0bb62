/*
 * Decides whether a path is an Android file, computes its MD5, queries a remote detection service
 * with it and prints any verdict found for that hash. checkFile lazily creates one AndroidMd5 and
 * records the path in fileName, and getFileMD5 relies on that field. Call order therefore matters:
 * getFileStatus runs checkFile and then getFileMD5, which checks the same file again.
 */
package com.welritra.mobile.android.md5.impl;

import com.welritra.mobile.android.md5.FileMd5;
import com.welritra.mobile.android.md5.FileStatus;
import com.welritra.mobile.android.md5.datatype.KfcDetectResult;
import com.welritra.mobile.android.md5.util.NetDetect;
import com.welritra.mobile.android.md5.util.ToolsUtils;

import java.util.HashMap;
import java.util.Map;

public class CheckAndroidFileStatus implements FileStatus {

	FileMd5 androidMd5 = null;
	String fileName = "";
	
	public int getFileStatus(String _fileName)
	{
		// Non-Android and missing-file statuses are returned unchanged from here.
		int checkStatus = checkFile(_fileName);
		if (FileMd5.FILESTATUS_ISANDROIDFILE == checkStatus)
		{
			byte[] md5 = getFileMD5();
			if (md5 == null)
			{
				// -1 marks a file that passed the check but produced no hash.
				return -1;
			}
			Map<String, KfcDetectResult> detResultMap = new HashMap<String, KfcDetectResult>();
			int detectStatus = this.checkMD5toServer(md5, detResultMap);
			// The lowercase hex form is the key the detection map is looked up by.
			String md5Hex = new String(ToolsUtils.MD5ByteToChar(md5)).toLowerCase();
			if (detectStatus == 0 )
			{
				if (detResultMap.containsKey(md5Hex))
				{
					KfcDetectResult detResult = detResultMap.get(md5Hex);
					if (detResult != null)
					{
						String output = "";
						output += "[status:" + detResult.getuStatus() + "]";
						output += "[virusName:" + detResult.getPszVirusName() + "]";
						output += "[GrayInfo:" + detResult.getuGrayInfo() + "]";
						output += "[Action:" + detResult.getuAction() + "]";
						output += "[AppType:" + detResult.getuAppType() + "]";
						output += "[DetectByNet:" + detResult.getbDetectByNet() + "]";
						System.out.println(output);
					}
				}
			}
			
			// Once a hash exists, the method returns 1 whatever the network status or lookup
			// result was.
			checkStatus = 1;
		}
		
		return checkStatus;
	}

	public int checkFile(String _fileName)
	{
		fileName = _fileName;
		// A single AndroidMd5 is created once and reused for every later file.
		if (androidMd5 == null)
		{
			androidMd5 = new AndroidMd5();
		}
		
		return androidMd5.setFile(_fileName);
	}
	public byte[] getFileMD5()
	{
		// Runs on the name stored by the most recent checkFile call, so calling this first uses
		// the initial empty name.
		int checkStatus = checkFile(fileName);
		if (FileMd5.FILESTATUS_ISANDROIDFILE != checkStatus)
		{
			return null;
		}
		byte[] md5code = androidMd5.CalculateMd5();
		System.out.println(ToolsUtils.md5Java(md5code));
		return md5code;
	}

	public int checkMD5toServer(byte[] md5, Map<String, KfcDetectResult> results)
	{
		// The caller passes the map in and reads its entries afterwards, keyed by the lowercase
		// hex MD5, once a zero status comes back.
		return new NetDetect().FileSignNetDetect(md5, "http://detect.example/query3", results);
	}
}
