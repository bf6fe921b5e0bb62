/*
 * Holds fixed protocol values, device settings read from SharedPreferencesUtil, and ENUM_PTL_TYPE,
 * which maps numeric protocol type codes to constants. The preference-backed fields are read once,
 * when the class is first loaded, so later changes to those preferences are not seen here.
 */
package com.drarivik.policemanageconsole.bean;

import com.velberia.Utils.SharedPreferencesUtil;

/**协会需求格式静态信息<br>*/
public class KsV8StaticInfo {
	
	public enum ENUM_PTL_TYPE{
		emNull(0), 
		/// client请求server返回某条信息，如con file/server 、
		/// pub key等
		emSendCommand(1), 
		/// client回复server的某条指令
		emPostResponse(2), 
		/// client主动提交某条信息给Server，如adduser info(初始化时提交)
		/// 等
		emPostCommand(3), 
		/// msg
		emSendMsg(4) ;
		/**
		 * Numeric code of each type, from 0 for emNull to 4 for emSendMsg.
		 */
		private int value;
		
		ENUM_PTL_TYPE(int value){
			this.value = value;
		}

		public int getValue() {
			return value;
		}
		/**
		 * Scans values() in order and returns null for an unknown code; for example get(2) gives
		 * emPostResponse and get(9) gives null.
		 */
		public static ENUM_PTL_TYPE get(int v){
		    for(ENUM_PTL_TYPE type : ENUM_PTL_TYPE.values()){
		        if(type.getValue() == v){
		            return type;
		        }
		    }
		    return null;
		}
	}
	
	/**主机类型：100 PC*/
	public static final String HOST_TYPE = "100";
	/**操作系统类型：200 Android*/
	public static final String OS_TYPE = "200";
	/**通信协议：1 UDP*/
	public static final String PROTOCOL = "1";
	/**监听端口：*/
	public static final String LISTENER_PORT = "2002";
	/**局域网：*/
	public static final String DOMAIN = "workgroup";
	/**ip*/
	public static final String HOST_IP = SharedPreferencesUtil.getInstance().getString("LOCAL_IP","192.168.221.226");
	/**主机名称*/
	public static final String HOST_NAME = SharedPreferencesUtil.getInstance().getString("DEVICE");
	/**MAC地址（区分大小写）<br>
	 * mac地址获取不到用imei代替<br>*/
	public static final String MAC = SharedPreferencesUtil.getInstance().getString("SOCKET_MAC", "00000000000000000"+SharedPreferencesUtil.getInstance().getString("IMEI"));
	/**用户类型：0 不是管理员<br>*/
	public static final String USER_TYPE = SharedPreferencesUtil.getInstance().getString("SOCKET_USER_TYPE", "0");
	
}
