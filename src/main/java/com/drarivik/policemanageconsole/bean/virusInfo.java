/*
 * Records one virus detection (host, action taken, infected file and time, scan type, virus name
 * and outcome, plus UpLoad and Times values) in public fields with matching accessors. toJson
 * wraps the passed record in a KANVirusInfoFeedback with the host ID stored under "HOST_ID". It
 * serializes the wrapper with Gson and passes the JSON and the wrapper's simple class name to
 * kptlCreator. Across a parcel only six of the nine fields travel, written and read in the same
 * order by writeToParcel and CREATOR. Of the three constructors, one builds a full record, one
 * sets only UpLoad, and the empty one is the one CREATOR uses.
 */
package com.drarivik.policemanageconsole.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.velberia.Utils.SharedPreferencesUtil;

import org.json.JSONException;

public class virusInfo extends BaseBean implements Parcelable {

	/**
	 * These fields are public, so callers may set them directly as well as through the setters.
	 * Gson serializes them under these exact names.
	 */
	public String HostId;
	public String UpLoad;
	public String Times;
	public String ActionWhenFindVirus;
	public String InfectedFileName;
	public String InfectedTime;

	/**
	 * 扫描类型
	 */
	public String ScanType;

	/**
	 * 病毒名
	 */
	public String VirusName;

	/**
	 * 病毒处理结果
	 */
	public String VirusProcessResult;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// HostId, UpLoad and Times are not written, so a record rebuilt by CREATOR has them null.
		// The read order in createFromParcel must match this write order.
		dest.writeString(ActionWhenFindVirus);
		dest.writeString(InfectedFileName);
		dest.writeString(InfectedTime);
		dest.writeString(ScanType);
		dest.writeString(VirusName);
		dest.writeString(VirusProcessResult);
	}

	public static final Parcelable.Creator<virusInfo> CREATOR = new Parcelable.Creator<virusInfo>() {
		@Override
		public virusInfo createFromParcel(Parcel in) {
			virusInfo vi = new virusInfo();
			vi.ActionWhenFindVirus = in.readString();
			vi.InfectedFileName = in.readString();
			vi.InfectedTime = in.readString();
			vi.ScanType = in.readString();
			vi.VirusName = in.readString();
			vi.VirusProcessResult = in.readString();
			return vi;
		}

		@Override
		public virusInfo[] newArray(int size) {
			return new virusInfo[size];
		}
	};

	@Override
	public String toJson(BaseBean bean) {
		KANVirusInfoFeedback kvif = new KANVirusInfoFeedback();
		// The message's host ID comes from preferences and is separate from the record's own
		// HostId field. Gson still serializes that field inside the record when it is non-null.
		kvif.setHostID(SharedPreferencesUtil.getInstance().getString(
				"HOST_ID"));
		// bean must be a virusInfo, or the cast throws ClassCastException.
		kvif.setVirusInfo((virusInfo) bean);
		Gson gson = new Gson();
		String json = gson.toJson(kvif);
		return kptlCreator(json, KANVirusInfoFeedback.class.getSimpleName());
	}

	@Override
	Object parse(String data) throws JSONException {
		return null;
	}

	/**
	 * Stores each argument as given, with no checks, so any of them may be null.
	 */
	public virusInfo(String hostId, String upLoad, String times,
                     String actionWhenFindVirus, String infectedFileName,
                     String infectedTime, String scanType, String virusName,
                     String virusProcessResult) {
		super();
		this.HostId = hostId;
		this.UpLoad = upLoad;
		this.Times = times;
		this.ActionWhenFindVirus = actionWhenFindVirus;
		this.InfectedFileName = infectedFileName;
		this.InfectedTime = infectedTime;
		this.ScanType = scanType;
		this.VirusName = virusName;
		this.VirusProcessResult = virusProcessResult;
	}

	/**
	 * Leaves every field other than UpLoad null.
	 */
	public virusInfo(String upLoad) {
		super();
		this.UpLoad = upLoad;
	}

	public virusInfo() {
		super();
	}

	public String getHostId() {
		return HostId;
	}

	public void setHostId(String hostId) {
		this.HostId = hostId;
	}

	public String getUpLoad() {
		return UpLoad;
	}

	public void setUpLoad(String upLoad) {
		this.UpLoad = upLoad;
	}

	public String getTimes() {
		return Times;
	}

	public void setTimes(String times) {
		this.Times = times;
	}

	/**
	 * @return the actionWhenFindVirus
	 */
	public String getActionWhenFindVirus() {
		return ActionWhenFindVirus;
	}

	/**
	 * @param actionWhenFindVirus
	 *            the actionWhenFindVirus to set
	 */
	public void setActionWhenFindVirus(String actionWhenFindVirus) {
		this.ActionWhenFindVirus = actionWhenFindVirus;
	}

	/**
	 * @return the infectedFileName
	 */
	public String getInfectedFileName() {
		return InfectedFileName;
	}

	/**
	 * @param infectedFileName
	 *            the infectedFileName to set
	 */
	public void setInfectedFileName(String infectedFileName) {
		this.InfectedFileName = infectedFileName;
	}

	/**
	 * @return the infectedTime
	 */
	public String getInfectedTime() {
		return InfectedTime;
	}

	/**
	 * @param infectedTime
	 *            the infectedTime to set
	 */
	public void setInfectedTime(String infectedTime) {
		this.InfectedTime = infectedTime;
	}

	/**
	 * @return the scanType
	 */
	public String getScanType() {
		return ScanType;
	}

	/**
	 * @param scanType
	 *            the scanType to set
	 */
	public void setScanType(String scanType) {
		this.ScanType = scanType;
	}

	/**
	 * @return the virusName
	 */
	public String getVirusName() {
		return VirusName;
	}

	/**
	 * @param virusName
	 *            the virusName to set
	 */
	public void setVirusName(String virusName) {
		this.VirusName = virusName;
	}

	/**
	 * @return the virusProcessResult
	 */
	public String getVirusProcessResult() {
		return VirusProcessResult;
	}

	/**
	 * @param virusProcessResult
	 *            the virusProcessResult to set
	 */
	public void setVirusProcessResult(String virusProcessResult) {
		this.VirusProcessResult = virusProcessResult;
	}

	@Override
	public String toString() {
		// UpLoad and Times do not appear in this text.
		return "virusInfo [hostId=" + HostId + "ActionWhenFindVirus="
				+ ActionWhenFindVirus + ", InfectedFileName="
				+ InfectedFileName + ", InfectedTime=" + InfectedTime
				+ ", ScanType=" + ScanType + ", VirusName=" + VirusName
				+ ", VirusProcessResult=" + VirusProcessResult + "]";
	}

}
