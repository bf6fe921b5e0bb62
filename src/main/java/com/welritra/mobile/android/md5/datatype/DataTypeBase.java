/*
 * Static helpers that pass int, short and float values to FormatTransfer's reverse methods; each
 * record class runs every multi-byte field through them both before writing and after reading.
 */
package com.welritra.mobile.android.md5.datatype;

import com.welritra.mobile.android.md5.util.FormatTransfer;

public class DataTypeBase {
	public static int reverseInt(int i) {
		return FormatTransfer.reverseInt(i);
	}

	public static short reverseShort(short i) {
		return FormatTransfer.reverseShort(i);
	}

	public static float reverseFloat(float f) {
		return FormatTransfer.reverseFloat(f);
	}
}
