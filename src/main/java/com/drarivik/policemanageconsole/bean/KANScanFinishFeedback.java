package com.drarivik.policemanageconsole.bean;

import java.io.Serializable;

import org.json.JSONException;

public class KANScanFinishFeedback extends BaseBean implements Serializable {
	
	private static final long serialVersionUID = 4533958596128227301L;
	
	/**
	 * Identifies the reporting host; only the accessors below touch it.
	 */
	private String hostID;
	private scanFinishInfo scanFinishInfo;
	
	@Override
	String toJson(BaseBean bean) {
		// Returns null; callers get no JSON from this bean.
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

	/**Getter method for scanFinishInfo
	 * @return the scanFinishInfo
	 */
	public scanFinishInfo getScanFinishInfo() {
		return scanFinishInfo;
	}

	/**Setter method for scanFinishInfo
	 * @param scanFinishInfo the scanFinishInfo to set
	 */
	public void setScanFinishInfo(scanFinishInfo scanFinishInfo) {
		this.scanFinishInfo = scanFinishInfo;
	}

	@Override
	public String toString() {
		return "KANScanFinishFeedback [hostID=" + hostID + ", scanFinishInfo=" + scanFinishInfo + "]";
	}

	
}
