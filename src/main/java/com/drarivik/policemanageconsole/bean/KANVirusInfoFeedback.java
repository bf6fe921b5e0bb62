package com.drarivik.policemanageconsole.bean;

import java.io.Serializable;

import org.json.JSONException;

/**包括发现病毒、清除病毒以及隔离文件<br>*/
public class KANVirusInfoFeedback extends BaseBean implements Serializable {
	
	private static final long serialVersionUID = 4921673999202015534L;
	
	/*主机编号*/
	private String hostID;
	/*病毒信息*/
	private virusInfo virusInfo;
	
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

	/**Getter method for virusInfo
	 * @return the virusInfo
	 */
	public virusInfo getVirusInfo() {
		return virusInfo;
	}

	/**Setter method for virusInfo
	 * @param virusInfo the virusInfo to set
	 */
	public void setVirusInfo(virusInfo virusInfo) {
		this.virusInfo = virusInfo;
	}

	@Override
	public String toString() {
		return "KANVirusInfoFeedback [hostID=" + hostID + ", virusInfo=" + virusInfo + "]";
	}
	
}
