package com.drarivik.policemanageconsole.bean;

import java.io.Serializable;

import org.json.JSONException;

public class KANUpdateClientStaInfo extends BaseBean implements Serializable {
	
	private static final long serialVersionUID = 4622177065754894251L;
	
	/**
	 * Host identifier; clientState.toJson fills it with the stored "HOST_ID" preference.
	 */
	private String hostID;
	private clientState clientState;
	
	@Override
	String toJson(BaseBean bean) {
		// Returns null; the JSON for this message is built by clientState.toJson instead.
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

	/**Getter method for clientState
	 * @return the clientState
	 */
	public clientState getClientState() {
		return clientState;
	}

	/**Setter method for clientState
	 * @param clientState the clientState to set
	 */
	public void setClientState(clientState clientState) {
		this.clientState = clientState;
	}

	@Override
	public String toString() {
		return "KANUpdateClientStaInfo [hostID=" + hostID + ", clientState=" + clientState + "]";
	}
	
	
}
