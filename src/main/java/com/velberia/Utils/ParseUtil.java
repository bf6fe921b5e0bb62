/*
 * Turns the server's JSON replies into result strings for the client. Each JSON parser expects a
 * top-level object whose "kptl_v5" member wraps an object named after the command. It checks for
 * that name in the wrapper's text and reads the command object's "result", plus a second field for
 * registration and update-path replies. Null or empty input returns null, malformed JSON raises
 * JSONException from the JSONObject constructor, and the notify parser instead splits a
 * '#'-delimited string.
 */
package com.velberia.Utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtil {

	private ParseUtil() {
	}

	private static ParseUtil mParseUtil = null;

	/**
	 * Synchronized so that concurrent first calls create one instance; the class keeps no state,
	 * so all callers can share it.
	 */
	public static synchronized ParseUtil getInstance() {
		if (mParseUtil == null) {
			mParseUtil = new ParseUtil();
		}
		return mParseUtil;
	}

	public String[] parseRegResult(String data) throws JSONException {
		if (data != null && data.length() != 0) {
			// Both slots start null and stay null when the wrapper has neither the register object
			// nor an error, so callers must check the entries as well as the array.
			String[] result = new String[2];
			JSONObject obj = new JSONObject(data);
			if (obj != null) {
				JSONObject objKs = obj.optJSONObject("kptl_v5");
				if (objKs != null) {
					// The substring test on the serialized wrapper also matches the name appearing
					// inside nested values; the optJSONObject null check below covers the case
					// where it is not a direct member.
					if (objKs.toString().contains("KANClientRegister")) {
						JSONObject objReg = objKs
								.optJSONObject("KANClientRegister");
						if (objReg != null) {
							result[0] = objReg.optString("result");
							result[1] = objReg.optString("key");
						}
					} else if (objKs.toString().contains("error")) {
						result[0] = objKs.optString("error");
						result[1] = obj.optString("");
					}
				}
			}
			return result;
		}
		return null;
	}

	public String parseHeartBeatResult(String data) throws JSONException {
		if (data != null && data.length() != 0) {
			String result = null;
			JSONObject obj = new JSONObject(data);
			if (obj != null) {
				JSONObject objKs = obj.optJSONObject("kptl_v5");
				if (objKs != null
						&& objKs.toString()
								.contains("KANUpdateClientStaInfo")) {
					JSONObject objReg = objKs
							.optJSONObject("KANUpdateClientStaInfo");
					if (objReg != null) {
						// optString yields "" when "result" is missing, so a present command
						// object never leaves this null.
						result = objReg.optString("result");
					}
				}
			}
			return result;
		}
		return null;
	}

	public String parseUpdateVersionResult(String data) throws JSONException {
		if (data != null && data.length() != 0) {
			String result = null;
			JSONObject obj = new JSONObject(data);
			if (obj != null) {
				JSONObject objKs = obj.optJSONObject("kptl_v5");
				if (objKs != null
						&& objKs.toString().contains(
								"KANUpdateFinishFeedBack")) {
					JSONObject objReg = objKs
							.optJSONObject("KANUpdateFinishFeedBack");
					if (objReg != null) {
						result = objReg.optString("result");
					}
				}
			}
			return result;
		}
		return null;
	}

	public String parseScanFinishResult(String data) throws JSONException {
		if (data != null && data.length() != 0) {
			String result = null;
			JSONObject obj = new JSONObject(data);
			if (obj != null) {
				JSONObject objKs = obj.optJSONObject("kptl_v5");
				if (objKs != null
						&& objKs.toString().contains("KANScanFinishFeedback")) {
					JSONObject objReg = objKs
							.optJSONObject("KANScanFinishFeedback");
					if (objReg != null) {
						result = objReg.optString("result");
					}
				}
			}
			return result;
		}
		return null;
	}

	/**
	 * 通知消息处理不需要处理具体返回结果，只要解析#符号的第2段
	 * 
	 * @param mNotifyResultStr
	 * @return
	 * @throws JSONException
	 */
	public String parseNotifyResult(String mNotifyResultStr)
			throws JSONException {
		// Example: "a#b#c" splits into three parts and returns "b", while "a#b" and "a#b#c#d"
		// return null; split drops trailing empty parts, so "a#b#" also returns null.
		String result = null;
		if (!TextUtils.isEmpty(mNotifyResultStr)
				&& mNotifyResultStr.contains("#")) {
			String[] resultArr = mNotifyResultStr.split("#");
			if (resultArr.length == 3) {
				result = resultArr[1];
			}
		}
		return result;
	}

	public String[] parseGetUpdatePathResult(String data) throws JSONException {
		if (data != null && data.length() != 0) {
			String[] result = new String[2];
			JSONObject obj = new JSONObject(data);
			if (obj != null) {
				JSONObject objKs = obj.optJSONObject("kptl_v5");
				if (objKs != null) {
					// Same shape as parseRegResult, with slot 1 holding the "updatePath" member
					// instead of "key".
					if (objKs.toString().contains("KANGetUpdatePath")) {
						JSONObject objReg = objKs
								.optJSONObject("KANGetUpdatePath");
						if (objReg != null) {
							result[0] = objReg.optString("result");
							result[1] = objReg.optString("updatePath");
						}
					} else if (objKs.toString().contains("error")) {
						result[0] = objKs.optString("error");
						result[1] = obj.optString("");
					}
				}
			}
			return result;
		}
		return null;
	}
}
