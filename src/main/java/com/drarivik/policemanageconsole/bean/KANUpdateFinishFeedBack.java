package com.drarivik.policemanageconsole.bean;

import java.io.Serializable;

import org.json.JSONException;

public class KANUpdateFinishFeedBack extends BaseBean implements Serializable {
	
	private static final long serialVersionUID = 6525954375313575662L;
	
	/**
	 * Host identifier sent with the clientVersionInfo payload.
	 */
	private String hostID;
	private clientVersionInfo clientVersionInfo;
	
	@Override
	String toJson(BaseBean bean) {
		// Returns null; no JSON is produced for this bean.
		return null;
	}

	@Override
	Object parse(String json) throws JSONException {
		// Returns null whatever json is passed.
		return null;
	}

	/**Getter method for hostID
	 * @return the hostID
	 */
	public String getHostID() {
		return hostID;
	}

	/**Setter method for hostID
	 * @param hostID the hostID to set
	 */
	public void setHostID(String hostID) {
		this.hostID = hostID;
	}

	/**Getter method for clientVersionInfo
	 * @return the clientVersionInfo
	 */
	public clientVersionInfo getClientVersionInfo() {
		return clientVersionInfo;
	}

	/**Setter method for clientVersionInfo
	 * @param clientVersionInfo the clientVersionInfo to set
	 */
	public void setClientVersionInfo(clientVersionInfo clientVersionInfo) {
		this.clientVersionInfo = clientVersionInfo;
	}

	@Override
	public String toString() {
		return "KANUpdateFinishFeedBack [hostID=" + hostID + ", clientVersionInfo=" + clientVersionInfo + "]";
	}
	
}
