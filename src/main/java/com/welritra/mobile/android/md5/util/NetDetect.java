package com.welritra.mobile.android.md5.util;

import com.welritra.mobile.android.md5.datatype.KfcDetectResult;
import com.welritra.mobile.android.md5.datatype.KfcFastQueryData;
import com.welritra.mobile.android.md5.datatype.KfcFastQueryFileInfo;
import com.welritra.mobile.android.md5.datatype.KfcNetRequestHeader;

import java.util.Map;
import java.util.zip.CRC32;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cloud lookup of a file fingerprint. One KfcFastQueryFileInfo (25-byte header, then the 16-byte
 * fingerprint and the 2-byte file type) is posted to the url; the reply is one KfcDetectResult
 * record in its toBytes layout.
 */
public class NetDetect {
	private static Logger logger = LoggerFactory.getLogger(NetDetect.class);

	private static final int NETDETECT_OK = 0;
	/** the fingerprint is not 16 bytes or the url is empty */
	private static final int NETDETECT_INVALIDARG = -1;
	/** the request could not be sent or the reply not read */
	private static final int NETDETECT_IOERROR = -2;
	/** the reply is shorter than the fixed part of a KfcDetectResult */
	private static final int NETDETECT_SHORTREPLY = -3;

	private static final short KFC_CHANNEL_ID = 1;
	private static final byte KFC_VERSION = 1;
	/** the low half of AndroidMd5Tools.enumKFT_APKFile */
	private static final short KFC_FILETYPE_APK = (short) (AndroidMd5Tools.enumKFT_APKFile & 0xFFFF);
	private static final int KFC_SIGN_SIZE = 16;
	private static final int KFC_UUID_SIZE = 16;
	private static final int KFC_RESULT_FIXED_SIZE = 33;

	/**
	 * 云端查询文件MD5. On success the verdict is put in results under the lowercase hex of md5
	 * and 0 is returned; otherwise results is left alone and a negative NETDETECT_ code comes
	 * back. Throws nothing.
	 */
	public int FileSignNetDetect(byte[] md5, String url, Map<String, KfcDetectResult> results) {
		// Checked before any network use, so a bad argument returns -1 and no request is sent.
		if (md5 == null || md5.length != KFC_SIGN_SIZE || url == null || "".equals(url)) {
			return NETDETECT_INVALIDARG;
		}

		byte[] reply;
		try {
			// Any exception from building, sending or reading is caught here, which is why this
			// method throws nothing.
			reply = HttpUtil.sendPost(url, buildQuery(md5).toBytes());
		} catch (Exception e) {
			logger.warn("cloud lookup at " + url + " failed: " + e);
			return NETDETECT_IOERROR;
		}
		// Rejected before parsing, so convertByteToType never gets fewer than 33 bytes.
		if (reply == null || reply.length < KFC_RESULT_FIXED_SIZE) {
			logger.warn("cloud lookup at " + url + ": short reply of "
					+ (reply == null ? 0 : reply.length) + " bytes");
			return NETDETECT_SHORTREPLY;
		}

		KfcDetectResult result = new KfcDetectResult();
		result.convertByteToType(reply);
		// A null map is allowed. The lookup still runs and returns 0.
		if (results != null) {
			// The key is 32 lowercase hex characters, such as "d41d8cd98f00b204e9800998ecf8427e".
			results.put(new String(ToolsUtils.MD5ByteToChar(md5)).toLowerCase(), result);
		}
		return NETDETECT_OK;
	}

	private KfcFastQueryFileInfo buildQuery(byte[] md5) {
		KfcFastQueryData data = new KfcFastQueryData();
		// Cloned so that later changes to the caller's array cannot alter the query.
		data.setuSignValue(md5.clone());
		data.setuFileType(KFC_FILETYPE_APK);
		byte[] dataBytes = data.toBytes();

		CRC32 crc = new CRC32();
		// The CRC covers the data part only, so it must be computed after every data field is set.
		crc.update(dataBytes, 0, dataBytes.length);

		KfcNetRequestHeader header = new KfcNetRequestHeader();
		header.setuDataSize((short) dataBytes.length);
		// getValue holds an unsigned 32-bit value in a long, and the int cast keeps the same 32
		// bits.
		header.setuCrc((int) crc.getValue());
		header.setuChannelID(KFC_CHANNEL_ID);
		header.setuVersion(KFC_VERSION);
		// no user id is kept anywhere: an all-zero one is sent
		header.setUserUUID(new byte[KFC_UUID_SIZE]);

		KfcFastQueryFileInfo query = new KfcFastQueryFileInfo();
		query.setHeader(header);
		query.setData(data);
		return query;
	}

}
