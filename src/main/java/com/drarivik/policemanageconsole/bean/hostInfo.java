/*
 * Describes one host (domain, addresses, names, types, login time, protocol, listen port and two
 * status flags that start as "0") and carries it across Android parcels and into a registration
 * message. writeToParcel and CREATOR move all thirteen fields as strings in one fixed order, so
 * the two lists must stay in step. toJson wraps the passed host in a KANClientRegister, serializes
 * it with Gson and passes the JSON and the wrapper's simple class name to kptlCreator. No host ID
 * is added from preferences; the one inside the host is sent. equals matches on HostID and
 * nListenPort, while hashCode uses HostID alone.
 */
package com.drarivik.policemanageconsole.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;

public class hostInfo extends BaseBean implements Parcelable {

	private String Domain;
	/**
	 * Both flags default to "0" for a freshly built host. A parcel read replaces them with
	 * whatever was written, including null.
	 */
	private String FirewallStatus = "0";
	private String HasKsafe = "0";
	private String HostID;
	private String HostIP;
	private String HostName;
	private String HostType;
	private String LastLoginTime;
	private String MAC;
	private String OSType;
	private String Protocol;
	private String UserType;
	private String nListenPort;

	/**
	 * Static, so Gson leaves it out of the serialized host.
	 */
	private static final String TAG = hostInfo.class.getSimpleName();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel strings are read back by position, so createFromParcel must read these thirteen
		// values in exactly this order. Otherwise each field receives its neighbour's value.
		dest.writeString(Domain);
		dest.writeString(FirewallStatus);
		dest.writeString(HasKsafe);
		dest.writeString(HostID);
		dest.writeString(HostIP);
		dest.writeString(HostName);
		dest.writeString(HostType);
		dest.writeString(LastLoginTime);
		dest.writeString(MAC);
		dest.writeString(OSType);
		dest.writeString(Protocol);
		dest.writeString(UserType);
		dest.writeString(nListenPort);
	}

	public static final Parcelable.Creator<hostInfo> CREATOR = new Parcelable.Creator<hostInfo>() {
		@Override
		public hostInfo createFromParcel(Parcel in) {
			// Built through the default constructor, so the "0" defaults are set first and then
			// overwritten by the values read from the parcel.
			hostInfo hi = new hostInfo();
			hi.Domain = in.readString();
			hi.FirewallStatus = in.readString();
			hi.HasKsafe = in.readString();
			hi.HostID = in.readString();
			hi.HostIP = in.readString();
			hi.HostName = in.readString();
			hi.HostType = in.readString();
			hi.LastLoginTime = in.readString();
			hi.MAC = in.readString();
			hi.OSType = in.readString();
			hi.Protocol = in.readString();
			hi.UserType = in.readString();
			hi.nListenPort = in.readString();
			return hi;
		}

		@Override
		public hostInfo[] newArray(int size) {
			return new hostInfo[size];
		}
	};

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 29;
        // The result is 30 times HostID's hash (h, then 29 * h + h). Using only HostID keeps it
        // consistent with equals, since hosts that are equal always share HostID. A null HostID
        // throws NullPointerException here.
        int result = HostID.hashCode();
        result = prime * result + HostID.hashCode();
        return result;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof hostInfo)) {
            return false;
        }
        hostInfo other = (hostInfo) obj;
        if (!TextUtils.equals(HostID, other.getHostID())) {
            return false;
        }
        // Two hosts with the same HostID but different listen ports are unequal yet share a hash
        // code. Hash-based collections accept this and keep both hosts.
        if (!TextUtils.equals(nListenPort, other.getnListenPort())) {
            return false;
        }
        return true;
    }



	@Override
	public String toJson(BaseBean bean) {
		KANClientRegister kcr = new KANClientRegister();
		// bean must be a hostInfo, or the cast throws ClassCastException.
		kcr.sethostInfo((hostInfo) bean);
		Gson gson = new Gson();
		String json = gson.toJson(kcr);
		return kptlCreator(json, KANClientRegister.class.getSimpleName());
	}

	/**
	 * Returns null whatever data holds.
	 */
	@Override
	public Object parse(String data) throws JSONException {
		return null;
	}

	public String getDomain() {
		return Domain;
	}

	public void setDomain(String domain) {
		Domain = domain;
	}

	public String getFirewallStatus() {
		return FirewallStatus;
	}

	public void setFirewallStatus(String firewallStatus) {
		FirewallStatus = firewallStatus;
	}

	public String getHasKsafe() {
		return HasKsafe;
	}

	public void setHasKsafe(String hasKsafe) {
		HasKsafe = hasKsafe;
	}

	public String getHostID() {
		return HostID;
	}

	public void setHostID(String hostID) {
		HostID = hostID;
	}

	public String getHostIP() {
		return HostIP;
	}

	public void setHostIP(String hostIP) {
		HostIP = hostIP;
	}

	public String getHostName() {
		return HostName;
	}

	public void setHostName(String hostName) {
		HostName = hostName;
	}

	public String getHostType() {
		return HostType;
	}

	public void setHostType(String hostType) {
		HostType = hostType;
	}

	public String getLastLoginTime() {
		return LastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		LastLoginTime = lastLoginTime;
	}

	public String getMAC() {
		return MAC;
	}

	public void setMAC(String mAC) {
		MAC = mAC;
	}

	public String getOSType() {
		return OSType;
	}

	public void setOSType(String oSType) {
		OSType = oSType;
	}

	public String getProtocol() {
		return Protocol;
	}

	public void setProtocol(String protocol) {
		Protocol = protocol;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getnListenPort() {
		return nListenPort;
	}

	public void setnListenPort(String nListenPort) {
		this.nListenPort = nListenPort;
	}

	@Override
	public String toString() {
		return "hostInfo [Domain=" + Domain + ", FirewallStatus="
				+ FirewallStatus + ", HasKsafe=" + HasKsafe + ", HostID="
				+ HostID + ", HostIP=" + HostIP + ", HostName=" + HostName
				+ ", HostType=" + HostType + ", LastLoginTime=" + LastLoginTime
				+ ", MAC=" + MAC + ", OSType=" + OSType + ", Protocol="
				+ Protocol + ", UserType=" + UserType + ", nListenPort="
				+ nListenPort + "]";
	}

}
