/*
 * Summarizes a finished scan: file total, virus counts by outcome (cleaned, deleted, quarantined,
 * failed, total), scan type, finish time and the list of DangerInfo items found. toJson wraps the
 * passed summary in a KANScanFinishFeedback with the host ID stored under "HOST_ID" at call time.
 * It serializes the wrapper with Gson and hands the JSON and the wrapper's simple class name to
 * kptlCreator.
 */
package com.drarivik.policemanageconsole.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.velberia.Info.DangerInfo;
import com.velberia.Utils.SharedPreferencesUtil;

import java.util.List;

import org.json.JSONException;

/**
 * <p>
 * Description: 扫描结束
 * </p>
 */
public class scanFinishInfo extends BaseBean implements Parcelable {

	// 扫描文件总数
	private String FileTotal;
	// 扫描完成时间
	private String ScanFinishTime;
	// 本次扫描类型
	private String ScanType;
	// 病毒已清除数
	private String VirusCleaned;
	// 病毒已删除数
	private String VirusDelete;
	// 病毒处理失败数
	private String VirusFailed;
	// 本次扫描发现病毒列表
	private List<DangerInfo> VirusList;
	// 病毒已隔离数
	private String VirusQuarantine;
	// 本次扫描病毒总数
	private String VirusTotal;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	@Override
	public String toJson(BaseBean bean) {
		// The host ID comes from preferences, not from any field of this summary, so it reflects
		// whatever is stored under "HOST_ID" when the message is built.
		KANScanFinishFeedback ksff = new KANScanFinishFeedback();
		ksff.setHostID(SharedPreferencesUtil.getInstance().getString(
				"HOST_ID"));
		// bean must be a scanFinishInfo, or the cast throws ClassCastException.
		ksff.setScanFinishInfo((scanFinishInfo) bean);
		Gson gson = new Gson();
		// Gson serializes VirusList as a JSON array of its DangerInfo elements. A null list or
		// null count field is left out, since Gson skips null fields by default.
		String json = gson.toJson(ksff);
		return kptlCreator(json, KANScanFinishFeedback.class.getSimpleName());
	}

	@Override
	Object parse(String data) throws JSONException {
		return null;
	}

	public String getFileTotal() {
		return FileTotal;
	}

	public void setFileTotal(String fileTotal) {
		FileTotal = fileTotal;
	}

	public String getScanFinishTime() {
		return ScanFinishTime;
	}

	public void setScanFinishTime(String scanFinishTime) {
		ScanFinishTime = scanFinishTime;
	}

	public String getScanType() {
		return ScanType;
	}

	public void setScanType(String scanType) {
		ScanType = scanType;
	}

	public String getVirusCleaned() {
		return VirusCleaned;
	}

	public void setVirusCleaned(String virusCleaned) {
		VirusCleaned = virusCleaned;
	}

	public String getVirusDelete() {
		return VirusDelete;
	}

	public void setVirusDelete(String virusDelete) {
		VirusDelete = virusDelete;
	}

	public String getVirusFailed() {
		return VirusFailed;
	}

	public void setVirusFailed(String virusFailed) {
		VirusFailed = virusFailed;
	}

	public List<DangerInfo> getVirusList() {
		return VirusList;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up in the next toJson
	 * call.
	 */
	public void setVirusList(List<DangerInfo> virusList) {
		VirusList = virusList;
	}

	public String getVirusQuarantine() {
		return VirusQuarantine;
	}

	public void setVirusQuarantine(String virusQuarantine) {
		VirusQuarantine = virusQuarantine;
	}

	public String getVirusTotal() {
		return VirusTotal;
	}

	public void setVirusTotal(String virusTotal) {
		VirusTotal = virusTotal;
	}

	@Override
	public String toString() {
		return "scanFinishInfo [FileTotal=" + FileTotal + ", ScanFinishTime="
				+ ScanFinishTime + ", ScanType=" + ScanType
				+ ", VirusCleaned=" + VirusCleaned + ", VirusDelete="
				+ VirusDelete + ", VirusFailed=" + VirusFailed + ", VirusList="
				+ VirusList + ", VirusQuarantine=" + VirusQuarantine
				+ ", VirusTotal=" + VirusTotal + "]";
	}
}
