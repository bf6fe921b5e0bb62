package com.drarivik.policemanageconsole.bean;

import java.io.Serializable;

import org.json.JSONException;

/**获取更新路径请求<br>*/
public class KANGetUpdatePath extends BaseBean implements Serializable {

	/**
	 * Kept at 1 so instances serialized earlier still read back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/*主机编号*/
	private String hostID;

	@Override
	String toJson(BaseBean bean) {
		// Returns null; the JSON for this request is built by getUpdatePath.toJson or V8Info.
		return null;
	}

	@Override
	Object parse(String json) throws JSONException {
		// Always returns null, so a caller that parses through this bean never gets an object
		// back.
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

	@Override
	public String toString() {
		return "KANGetUpdatePath [hostID=" + hostID + "]";
	}
}
