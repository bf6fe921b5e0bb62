package com.drarivik.policemanageconsole.bean;

import java.io.Serializable;

/**客户端注册启动上报<br>*/
public class KANClientRegister extends BaseBean implements Serializable {
	/**
	 * Fixed serial id keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 8826642838345102971L;
	
	/**
	 * The field type is the class named hostInfo, and the field has the same name.
	 */
	private hostInfo hostInfo;
	
	public KANClientRegister() {
	}

	/**Getter method for hostInfo
	 * @return the hostInfo
	 */
	public hostInfo gethostInfo() {
		return hostInfo;
	}

	/**Setter method for hostInfo
	 * @param hostInfo the hostInfo to set
	 */
	public void sethostInfo(hostInfo hostInfo) {
		this.hostInfo = hostInfo;
	}

	@Override
	public String toString() {
		return "KANClientRegister [hostInfo=" + hostInfo + "]";
	}

	@Override
	String toJson(BaseBean bean) {
		// Returns null; no JSON is produced for this bean.
		return null;
	}

	@Override
	BaseBean parse(String json){
		return null;
	}

	
	
}
