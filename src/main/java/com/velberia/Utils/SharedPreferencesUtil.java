/*
 * Singleton over the private settings file used across the app for scan, server, update and
 * counter values. Setters write through one shared editor and return the result of a synchronous
 * commit. Getters differ in their defaults: the one-argument getString, getInt and getBoolean each
 * use a fixed fallback, while the other getters take one from the caller. Counters are kept as
 * decimal strings, and the security-center helpers store the current address and port and judge
 * readiness together with a flag.
 */
package com.velberia.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.view.MyApplication;

import java.util.HashMap;

public class SharedPreferencesUtil {

	/**
	 * Both stay null until getInstance finds a context and are then never replaced, so every write
	 * in the class goes through this one editor.
	 */
	private static SharedPreferences saveInfo;

	private static SharedPreferences.Editor saveEditor;

	private static SharedPreferencesUtil spUtil = new SharedPreferencesUtil();

	/**
	 * Opens the "drarivik.setting" file on the first call that has a context. All instance methods
	 * read or write that file through the shared editor and require this to have run first.
	 */
	public static SharedPreferencesUtil getInstance() {
		mContext = MyApplication.getInstance().getApplicationContext();
		if (saveInfo == null && mContext != null) {
			saveInfo = mContext.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
			saveEditor = saveInfo.edit();
		}
		return spUtil;
	}

	private SharedPreferencesUtil() {

	}

	public boolean isContainKey(String key) {
		return saveInfo.contains(key);
	}

	public String getString(String key) {
		// The fallback is numeric text, so addKeywordsCount can parse it for a tag that was never
		// stored.
		return saveInfo.getString(key, "633");
	}

	public String getString(String key, String defaultValue) {
		return saveInfo.getString(key, defaultValue);
	}

	public int getInt(String key) {
		// A missing key reads as 5688.
		return saveInfo.getInt(key, 5688);
	}
	
	public Long getLong(String key,long defaultValue){
		return saveInfo.getLong(key, defaultValue);
	}

	public boolean setLong(String key, long value) {
		if (saveInfo.contains(key)) {
			saveEditor.remove(key);
		}
		saveEditor.putLong(key, value);
		return saveEditor.commit();
	}
	
	public HashMap<String, String> getAll() {
		// The cast is unchecked: values keep their stored types (setLong entries are Long,
		// setBoolean entries are Boolean), so only string-valued entries can be read as String.
		return (HashMap<String, String>) saveInfo.getAll();
	}
	
	public boolean setBoolean(String key, boolean value) {
		if (key == null) {
			return false;
		}
		saveEditor.putBoolean(key, value);

		return saveEditor.commit();
	}
	
	public boolean getBoolean(String key) {
		// A missing key reads as true; isSysCenterPrepared depends on this default.
		return saveInfo.getBoolean(key, true);
	}
	
	public boolean getDefaultFalseBoolean(String key) {
		return saveInfo.getBoolean(key, false);
	}
	
	public boolean setString(String key, String value) {
		// A null key or value is refused with false before the editor is touched.
		if (key == null || value == null) {
			return false;
		}
		saveEditor.putString(key, value);
		return saveEditor.commit();
	}

	public boolean setInt(String key, int value) {
		if (key == null) {
			return false;
		}
		saveEditor.putInt(key, value);
		return saveEditor.commit();
	}
	
	public boolean clearItem(String key) {
		// Commits even when the key was never stored.
		saveEditor.remove(key);
		return saveEditor.commit();
	}
	
	public boolean saveUserInfo(String username, String password, String email) {
		return saveEditor.commit();
	}

	public boolean setAppCollect(String appName, String packageName) {
		// The app name itself is the key, so these entries share one namespace with every other
		// setting in the file.
		saveEditor.putString(appName, packageName);
		return saveEditor.commit();
	}

	public String getAppCollect(String appName) {
		return saveInfo.getString(appName, "");
	}
	
	public boolean clearAppCollect(String appName) {
		if (saveInfo.contains(appName)) {
			saveEditor.remove(appName);
		}
		return saveEditor.commit();
	}
	
	public boolean setSinaToken(String key, String value) {
		saveEditor.putString(key, value);
		return saveEditor.commit();
	}

	public boolean setSinaTokenSecret(String key, String value) {
		saveEditor.putString(key, value);
		return saveEditor.commit();
	}

	public boolean setFontSize(String value) {
		saveEditor.putString(FONT_SIZE, value);
		return saveEditor.commit();
	}

	public String getFontSize() {
		return saveInfo.getString(FONT_SIZE, "\u6d93?");
	}

	public boolean setMessagePushId(String value) {
		saveEditor.putString(MESSAGEPUSHID, value);
		return saveEditor.commit();
	}

	public String getMessagePushId() {
		return saveInfo.getString(MESSAGEPUSHID, "");
	}
	
	public boolean andOne(String line) {
		// Reads with a "0" fallback, so a missing counter becomes "1" and a stored "4" becomes
		// "5"; non-numeric text throws NumberFormatException.
		String count = spUtil.getString(line, "0");
		int countInt = Integer.parseInt(count);
		countInt ++;
		return spUtil.setString(line, countInt + "");
	}
	
	public boolean clearCount(String line) {
		return spUtil.setString(line, "0");
	}
	
	

    public boolean addKeywordsCount(String tag, int count) {
        // A zero count returns false without writing. Otherwise the count is added to the stored
        // number, e.g. "10" plus 5 stores "15"; non-numeric text throws NumberFormatException.
        if (count == 0) {
            return false;
        }
        String total = getString(tag);
        int totalOld = Integer.parseInt(total);
        return setString(tag, "" + (totalOld + count));
    }

    public boolean isVideoLocal(String downloadVideoKey, String videoId) {
        if (downloadVideoKey == null || videoId == null) {
            return false;
        }
        // The value is a comma-separated id list, so "a,b,c" matches "b". An absent key splits ""
        // into a single empty entry, which matches only an empty videoId.
        String[] ids = getString(downloadVideoKey, "").split(",");
        for (String id : ids) {
            if (videoId.equals(id)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 保存安全中心的IP和端口
     */
    
    public boolean saveSysCenterParamter(String ip, String port) {
        if (ip == null || ip.length() == 0 ||port == null || port.length() == 0) {
            return false;
        }
        // Because && short-circuits, the port is not written when the ip commit fails, and true
        // needs both commits to succeed.
        if (setString(KSV8_CURRENT_IP, ip) && setString(KSV8_CURRENT_PORT, port)) {
            return true;
        }
        return false;
    }
    
    
    /**
     * This overload stores the port as its decimal text under the same key, as the String overload does.
     */
    public boolean saveSysCenterParamter(String ip, int port) {
        // Unlike the String overload, the port is not range-checked, so values such as 0 or -1 are
        // stored as text.
        if (ip == null || ip.length() == 0) {
            return false;
        }
        if (setString(KSV8_CURRENT_IP, ip) && setString(KSV8_CURRENT_PORT, String.valueOf(port))) {
            return true;
        }
        return false;
    }

    /**
     * 安全中心设置参数是否准备完成
     */

    public boolean isSysCenterPrepared() {
        String ip = getString(KSV8_CURRENT_IP, "");
        String port = getString(KSV8_CURRENT_PORT, "");
        boolean isPrepared = getBoolean(SYS_CENTER_PREPARED);
        // Both strings must be non-empty and the flag set. Since a missing SYS_CENTER_PREPARED
        // reads as true, the stored ip and port alone decide readiness until the flag is saved as
        // false.
        if (ip != null && ip.length() > 0 && port != null && port.length() > 0 && isPrepared) {
            return true;
        } else {
            return false;
        }
    }
	
	private static final String SETTING_INFO = "drarivik.setting";

	private static final String FONT_SIZE = "fontSize";
	
	private static final String MESSAGEPUSHID = "messagepushid";

	private static Context mContext = null;
	
	public static final String CACHE_DATE = "CACHE_DATE";
	public static final String CACHE_DATE_COUNT = "CACHE_DATE_COUNT";

	/**
	 * 一、安全中心静态信息配置
	 */

	public static final String CACHE_HEIGHT_KEY = "CACHE_HEIGHT_KEY";
	public static final String CACHE_WIDTH_KEY = "CACHE_WIDTH_KEY";

	/** v8防御系统属性设置 **/
	public static final String KSV8_OUTER_IP = "KSV8_OUTER_IP";
	public static final String KSV8_OUTER_PORT = "KSV8_OUTER_PORT";
	public static final String KSV8_INNER_IP = "KSV8_INNER_IP";
	public static final String KSV8_INNER_PORT = "KSV8_INNER_PORT";

    /**
     * This pair is what saveSysCenterParamter writes and isSysCenterPrepared reads.
     */
    public static final String KSV8_CURRENT_IP = "KSV8_CURRENT_IP";
    public static final String KSV8_CURRENT_PORT = "KSV8_CURRENT_PORT";
    
	public static final String INIT_KEYWORDS_FINISH = "INIT_KEYWORDS_FINISH";

	public static final String INIT_QR_FINISH = "INIT_QR_FINISH";

	public static final String APK_WAITING_UPDATE = "APK_WAITING_UPDATE";
	
	public static final String SYSTEM_VERSION = "SYSTEM_VERSION";
	
	public static final String SYS_CENTER_PREPARED = "SYS_CENTER_PREPARED";
	
	public static final String DEEP_SCAN = "DEEP_SCAN";
	public static final String FAST_SCAN = "FAST_SCAN";
	public static final String SCAN_TYPE = "SCAN_TYPE";
	public static final String SOCKET_MAC = "SOCKET_MAC";
	public static final String LOCATION = "LOCATION";

	/**
	 * 二、视频播放状态
	 */
	public static final String VIDEO_DURATION = "VIDEO_DURATION";
	public static final String VIDEO_DURATION_ID = "VIDEO_DURATION_ID";

	/**
	 * 三、个人中心
	 */

	public static final String TOKEN_KEY = "TOKEN_KEY";
	public static final String APK_VERSION = "APP_VERSION";
	public static final String APP_VERSION_NAME = "APP_VERSION_NAME";
	public static final String AVL_MD5 = "AVL_MD5";
	public static final String AVL_CRC = "AVL_CRC";
	public static final String AVLLIB_UPDATE_TYPE = "AVLLIB_UPDATE_TYPE";
	public static final String PHONENO = "PHONENO";
	public static final String IMEI = "IMEI";
	public static final String DEVICE = "DEVICE";
	public static final String VERSION_NAME_KEY = "VERSION_NAME_KEY";

	/** 设置可配置信息 **/
	public static final String LIB_AUTO_UPDATE = "LIB_AUTO_UPDATE";
	public static final String SHOW_NOTIFICATION = "SHOW_NOTIFICATION";
	public static final String SMS_INTERCEPT = "SMS_INTERCEPT";

	public static final String HOST_ID = "HOST_ID";
	
	public static final String INSTALLING_DEFEND = "INSTALLING_DEFEND";
	
	public static final String SOCKET_USER_TYPE = "SOCKET_USER_TYPE";
	
	public static final String GCM_REGISTRATIONID = "GCM_REGISTRATIONID";
	
	public static final String CLOUD_SCAN_TIMESTAMP = "CLOUD_SCAN_TIMESTAMP";
	
	public static final String LOCAL_IP = "LOCAL_IP";

}
