package com.velberia.Utils;

/**
 * Converts the ints of the packet header (ProtocolHeader) to and from 4 bytes, low byte first.
 */
public class ConvUtil {

	public static byte[] intToByteArr(int value) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[i] = (byte) (value >> (8 * i));
		}
		return b;
	}

	public static int byteArrToInt(byte[] b) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value |= (b[i] & 0xFF) << (8 * i);
		}
		return value;
	}
}
