/*
 * Holds a client's version strings (major and minor parts for four components), an update path,
 * update time and virus family, and turns one such record into an outgoing message. toJson wraps
 * the passed record in a KANUpdateFinishFeedBack together with the host ID stored under "HOST_ID",
 * lets Gson turn that wrapper into JSON, and hands the JSON and the wrapper's simple class name to
 * kptlCreator. Identity for equals and hashCode rests on UpdateTime alone, so two records with the
 * same update time count as equal whatever their version fields hold.
 */
package com.drarivik.policemanageconsole.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velberia.Utils.SharedPreferencesUtil;

import org.json.JSONException;

public class clientVersionInfo extends BaseBean implements Parcelable {

	/**
	 * Gson uses these field names unchanged as JSON keys inside the feedback message, so renaming
	 * a field changes the key that is sent.
	 */
	private String MajorDrWebVer;
	private String MajorEngineVer;
	private String MajorMainVer;
	private String MajorVirusVer;
	private String MinorDrWebVer;
	private String MinorEngineVer;
	private String MinorMainVer;
	private String MinorVirusVer;
	private String UpdatePath;
	private String UpdateTime;
	private String VirusFamily;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

    @Override
    public int hashCode() {
        final int prime = 29;
        // The hash is 30 times UpdateTime's hash: with h for that hash, result starts at h and
        // becomes 29 * h + h. Because only UpdateTime feeds it, it stays consistent with equals. A
        // null UpdateTime throws NullPointerException here, even though equals accepts null.
        int result = UpdateTime.hashCode();
        result = prime * result + UpdateTime.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof clientVersionInfo)) {
            return false;
        }
        clientVersionInfo other = (clientVersionInfo) obj;
        // TextUtils.equals treats two nulls as equal, so two records that both lack an update time
        // are equal.
        if (!TextUtils.equals(UpdateTime, other.getUpdateTime())) {
            return false;
        }
        return true;
    }

	@Override
	public String toJson(BaseBean bean) {
		KANUpdateFinishFeedBack kuff = new KANUpdateFinishFeedBack();
		kuff.setHostID(SharedPreferencesUtil.getInstance().getString(
				"HOST_ID"));
		// The cast requires bean to be a clientVersionInfo; any other BaseBean throws
		// ClassCastException. The argument, not this, is what gets sent.
		kuff.setClientVersionInfo((clientVersionInfo) bean);
		Gson gson = new Gson();
		String json = gson.toJson(kuff);
		return kptlCreator(json, KANUpdateFinishFeedBack.class.getSimpleName());
	}

	/**
	 * Returns null whatever data holds, so nothing is read back through this bean.
	 */
	@Override
	Object parse(String data) throws JSONException {
		return null;
	}

	public String getMajorDrWebVer() {
		return MajorDrWebVer;
	}

	public void setMajorDrWebVer(String majorDrWebVer) {
		MajorDrWebVer = majorDrWebVer;
	}

	public String getMajorEngineVer() {
		return MajorEngineVer;
	}

	public void setMajorEngineVer(String majorEngineVer) {
		MajorEngineVer = majorEngineVer;
	}

	public String getMajorMainVer() {
		return MajorMainVer;
	}

	public void setMajorMainVer(String majorMainVer) {
		MajorMainVer = majorMainVer;
	}

	public String getMajorVirusVer() {
		return MajorVirusVer;
	}

	public void setMajorVirusVer(String majorVirusVer) {
		MajorVirusVer = majorVirusVer;
	}

	public String getMinorDrWebVer() {
		return MinorDrWebVer;
	}

	public void setMinorDrWebVer(String minorDrWebVer) {
		MinorDrWebVer = minorDrWebVer;
	}

	public String getMinorEngineVer() {
		return MinorEngineVer;
	}

	public void setMinorEngineVer(String minorEngineVer) {
		MinorEngineVer = minorEngineVer;
	}

	public String getMinorMainVer() {
		return MinorMainVer;
	}

	public void setMinorMainVer(String minorMainVer) {
		MinorMainVer = minorMainVer;
	}

	public String getMinorVirusVer() {
		return MinorVirusVer;
	}

	public void setMinorVirusVer(String minorVirusVer) {
		MinorVirusVer = minorVirusVer;
	}

	public String getUpdatePath() {
		return UpdatePath;
	}

	public void setUpdatePath(String updatePath) {
		UpdatePath = updatePath;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getVirusFamily() {
		return VirusFamily;
	}

	public void setVirusFamily(String virusFamily) {
		VirusFamily = virusFamily;
	}

	@Override
	public String toString() {
		return "clientVersionInfo [MajorDrWebVer=" + MajorDrWebVer
				+ ", MajorEngineVer=" + MajorEngineVer + ", MajorMainVer="
				+ MajorMainVer + ", MajorVirusVer=" + MajorVirusVer
				+ ", MinorDrWebVer=" + MinorDrWebVer + ", MinorEngineVer="
				+ MinorEngineVer + ", MinorMainVer=" + MinorMainVer
				+ ", MinorVirusVer=" + MinorVirusVer + ", UpdatePath="
				+ UpdatePath + ", UpdateTime=" + UpdateTime + ", VirusFamily="
				+ VirusFamily + "]";
	}

}
