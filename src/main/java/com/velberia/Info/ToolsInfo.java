/*
 * Mutable holder for one downloadable app in the tool box: display fields, file size, download
 * address, package name, three identifier fields and an int state. Every field is set and read
 * through plain getters and setters with no checks or defaults. Its address and package name match
 * the apk_address and package_name arguments that HttpAsyncTaskUtils takes.
 */
package com.velberia.Info;

/**
 * 工具箱中的app 实体类
 *
 */
public class ToolsInfo {
	
	String App_Logo,App_Name,Version,dist;

	String filesize,apk_address;
	String p1,p2,p3;//应用标识
	String package_name;
	/**
	 * Raw int with no range checks; its values get meaning only from the code that sets and reads
	 * it.
	 */
	int  state;
	
	
	public String getPackage_name() {
		return package_name;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getApk_address() {
		return apk_address;
	}
	public void setApk_address(String apk_address) {
		this.apk_address = apk_address;
	}
	public String getP1() {
		return p1;
	}
	public void setP1(String p1) {
		this.p1 = p1;
	}
	public String getP2() {
		return p2;
	}
	public void setP2(String p2) {
		this.p2 = p2;
	}
	public String getP3() {
		return p3;
	}
	public void setP3(String p3) {
		this.p3 = p3;
	}
	public String getFilesize() {
		return filesize;
	}
	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
	public String getApp_Name() {
		return App_Name;
	}
	public void setApp_Name(String app_Name) {
		App_Name = app_Name;
	}
	public String getApp_Logo() {
		return App_Logo;
	}
	public void setApp_Logo(String app_Logo) {
		App_Logo = app_Logo;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public String getDist() {
		return dist;
	}
	public void setDist(String dist) {
		this.dist = dist;
	}
	
	

}
