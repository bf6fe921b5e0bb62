package com.welritra.mobile.android.md5.util;

/**
 * Byte order helpers. toLH gives the low byte first, toHH the high byte first; the reverse
 * methods swap the bytes of their value, so a value read big-endian from little-endian data comes
 * out right (and the other way round).
 */
public class FormatTransfer {

	/**
	 * 将int转为低字节在前的4字节数组
	 */
	public static byte[] toLH(int n) {
		byte[] b = new byte[4];
		// 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >> 24 & 0xff);
		return b;
	}

	/**
	 * 将int转为高字节在前的4字节数组
	 */
	public static byte[] toHH(int n) {
		byte[] b = new byte[4];
		// 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}.
		b[3] = (byte) (n & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[0] = (byte) (n >> 24 & 0xff);
		return b;
	}

	/**
	 * 将int的字节顺序反转
	 */
	public static int reverseInt(int i) {
		// 0x12345678 becomes 0x78563412. The mask on i >> 24 drops the sign bits, and applying the
		// method twice gives the value back.
		return ((i & 0xff) << 24)
				| ((i >> 8 & 0xff) << 16)
				| ((i >> 16 & 0xff) << 8)
				| (i >> 24 & 0xff);
	}

	/**
	 * 将short的字节顺序反转
	 */
	public static short reverseShort(short s) {
		// The masks keep sign extension out, so 0x1280 becomes (short) 0x8012.
		return (short) (((s & 0xff) << 8) | (s >> 8 & 0xff));
	}

	/**
	 * 将float的字节顺序反转 (the raw bits are swapped, so no value is normalised on the way)
	 */
	public static float reverseFloat(float f) {
		return Float.intBitsToFloat(reverseInt(Float.floatToRawIntBits(f)));
	}

}
