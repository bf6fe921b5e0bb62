/*
 * Manual tests that run CheckAndroidFileStatus.getFileStatus over numbered APK files in a local
 * folder and print each path. They also try ByteBuffer writes of FormatTransfer.toHH output and of
 * absolute putInt offsets. Output goes to the console only.
 */
package com.welritra.mobile.android.md5;

import com.welritra.mobile.android.md5.impl.CheckAndroidFileStatus;
import com.welritra.mobile.android.md5.util.FormatTransfer;

import java.nio.ByteBuffer;

import org.junit.Test;

public class Md5Test {

	@Test
	public void testAndroid(){
		// Files 1.apk through 119.apk are checked in turn.
		for(int i=1;i<120;i++){
			String fileName = "F:/example-vendor/android md5/apk" + "/" + i + ".apk";
			getAndroidFileMD5(fileName);
		}
	}

	@Test
	public void testAndroidErrorFile(){
		String fileName = "F:/example-vendor/android md5/apk" + "/" + 2 + ".apk";
		getAndroidFileMD5(fileName);
	}

	public void getAndroidFileMD5(String fileName) {
		FileStatus filestatus = new CheckAndroidFileStatus();
		System.out.println("---------");
		System.out.println(fileName);
		filestatus.getFileStatus(fileName);
	}

	@Test
	public void testByteBuffer(){
		ByteBuffer bb = ByteBuffer.allocate(20);
		bb.put(FormatTransfer.toHH(1024));
		bb.put(FormatTransfer.toHH(1));
		bb.put(FormatTransfer.toHH(5));
		bb.array();

		System.out.println("testByteBuffer");
	}

	@Test
	public void testByteBufferValue(){
		byte[] v = new byte[10];
		ByteBuffer bb = ByteBuffer.wrap(v);
		// Absolute putInt calls fill bytes 2 to 5 and 6 to 9 of the 10-byte array, and the buffer
		// position stays at 0.
		bb.putInt(2,8765);
		bb.putInt(6,8765);
		System.out.println("testByteBuffer");
	}

}
