package com.velberia.Utils;

import com.welritra.mobile.android.md5.util.FormatTransfer;
import com.welritra.mobile.android.md5.util.ToolsUtils;

/**
 * Converts the ints of the packet header (ProtocolHeader) to and from 4 bytes, low byte first.
 */
public class ConvUtil {

	public static byte[] intToByteArr(int value) {
		return FormatTransfer.toLH(value);
	}

	public static int byteArrToInt(byte[] b) {
		// Reads big-endian and then swaps, so {1, 0, 0, 0} gives 1. b needs at least 4 bytes.
		return FormatTransfer.reverseInt(ToolsUtils.byteArrayToInt(b, 0));
	}
}
