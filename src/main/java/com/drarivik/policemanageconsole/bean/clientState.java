package com.drarivik.policemanageconsole.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.velberia.Utils.SharedPreferencesUtil;

import org.json.JSONException;

/** 客户端状态<br>
 * */
public class clientState extends BaseBean implements Parcelable{
	/**混杂模式<br>*/
	private String ArpState;
	/**防火墙状态<br>*/
	private String FirewallStatus;
	/**邮件保护状态<br>*/
	private String MailMonState;
	/**主模块状态<br>*/
	private String MainModuleState;
	/**移动存储保护状态<br>*/
	private String UDiskMonState;
	/**用户类型<br>*/
	private String UserType;
	/**监控状态<br>*/
	private String WatchState;
	/**hostIP<br>*/
	private String hostIP;
	/**listenPort<br>*/
	private String listenPort;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Write order defines the parcel layout; a reader must read the fields back in this same
		// order.
		out.writeString(ArpState);
		out.writeString(FirewallStatus);
		out.writeString(MailMonState);
		out.writeString(MainModuleState);
		out.writeString(UDiskMonState);
		out.writeString(UserType);
		out.writeString(WatchState);
		out.writeString(hostIP);
		out.writeString(listenPort);
	}

	public static final Parcelable.Creator<clientState> CREATOR = new Parcelable.Creator<clientState>() {
		@Override
		public clientState createFromParcel(Parcel in) {
			clientState cs = new clientState();
			cs.ArpState = in.readString();
			cs.FirewallStatus = in.readString();
			cs.MailMonState = in.readString();
			cs.MainModuleState = in.readString();
			cs.UDiskMonState = in.readString();
			cs.UserType = in.readString();
			cs.WatchState = in.readString();
			cs.hostIP = in.readString();
			cs.listenPort = in.readString();
			return cs;
		}

		@Override
		public clientState[] newArray(int size) {
			return new clientState[size];
		}
	};

	@Override
	public String toJson(BaseBean bean) {
		// bean must be a clientState, or the cast throws ClassCastException.
		KANUpdateClientStaInfo kucs = new KANUpdateClientStaInfo();
		kucs.setClientState((clientState) bean);
		// Host ID comes from the stored "HOST_ID" preference, not from this object's fields.
		kucs.setHostID(SharedPreferencesUtil.getInstance().getString("HOST_ID"));
		System.out.println("SharedPreferencesUtil.getInstance().getString(SharedPreferencesUtil.HOST_ID)" + SharedPreferencesUtil.getInstance().getString("HOST_ID"));
		Gson gson = new Gson();
		// Gson writes fields by their Java names, so renaming a field changes the JSON key sent.
		String json = gson.toJson(kucs);
		// Wraps the result as {"kptl_v5":{"KANUpdateClientStaInfo":{...}}}, taking the type key
		// from the class's simple name.
		return kptlCreator(json, KANUpdateClientStaInfo.class.getSimpleName());
	}

	@Override
	Object parse(String json) throws JSONException {
		// Returns null whatever json is passed.
		return null;
	}

	
	
	/**Getter method for ArpState
	 * @return the arpState
	 */
	
	public String getArpState() {
		return ArpState;
	}

	/**Setter method for ArpState
	 * @param arpState the arpState to set
	 */
	public void setArpState(String arpState) {
		ArpState = arpState;
	}

	/**Getter method for FirewallStatus
	 * @return the firewallStatus
	 */
	public String getFirewallStatus() {
		return FirewallStatus;
	}

	/**Setter method for FirewallStatus
	 * @param firewallStatus the firewallStatus to set
	 */
	public void setFirewallStatus(String firewallStatus) {
		FirewallStatus = firewallStatus;
	}

	/**Getter method for MailMonState
	 * @return the mailMonState
	 */
	public String getMailMonState() {
		return MailMonState;
	}

	/**Setter method for MailMonState
	 * @param mailMonState the mailMonState to set
	 */
	public void setMailMonState(String mailMonState) {
		MailMonState = mailMonState;
	}

	/**Getter method for MainModuleState
	 * @return the mainModuleState
	 */
	public String getMainModuleState() {
		return MainModuleState;
	}

	/**Setter method for MainModuleState
	 * @param mainModuleState the mainModuleState to set
	 */
	public void setMainModuleState(String mainModuleState) {
		MainModuleState = mainModuleState;
	}

	/**Getter method for UDiskMonState
	 * @return the uDiskMonState
	 */
	public String getUDiskMonState() {
		return UDiskMonState;
	}

	/**Setter method for UDiskMonState
	 * @param uDiskMonState the uDiskMonState to set
	 */
	public void setUDiskMonState(String uDiskMonState) {
		UDiskMonState = uDiskMonState;
	}

	/**Getter method for UserType
	 * @return the userType
	 */
	public String getUserType() {
		return UserType;
	}

	/**Setter method for UserType
	 * @param userType the userType to set
	 */
	public void setUserType(String userType) {
		UserType = userType;
	}

	/**Getter method for WatchState
	 * @return the watchState
	 */
	public String getWatchState() {
		return WatchState;
	}

	/**Setter method for WatchState
	 * @param watchState the watchState to set
	 */
	public void setWatchState(String watchState) {
		WatchState = watchState;
	}

	/**Getter method for hostIP
	 * @return the hostIP
	 */
	public String getHostIP() {
		return hostIP;
	}

	/**Setter method for hostIP
	 * @param hostIP the hostIP to set
	 */
	public void setHostIP(String hostIP) {
		this.hostIP = hostIP;
	}

	/**Getter method for listenPort
	 * @return the listenPort
	 */
	public String getListenPort() {
		return listenPort;
	}

	/**Setter method for listenPort
	 * @param listenPort the listenPort to set
	 */
	public void setListenPort(String listenPort) {
		this.listenPort = listenPort;
	}

	@Override
	public String toString() {
		return "clientState [ArpState=" + ArpState + ", FirewallStatus=" + FirewallStatus + ", MailMonState=" + MailMonState + ", MainModuleState=" + MainModuleState
				+ ", UDiskMonState=" + UDiskMonState + ", UserType=" + UserType + ", WatchState=" + WatchState + ", hostIP=" + hostIP + ", listenPort=" + listenPort + "]";
	}

	
}
