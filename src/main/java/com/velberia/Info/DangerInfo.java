/*
 * Serializable record pairing an installed package name with the virus name found for it;
 * DangerAdapter reads both to draw a row.
 */
package com.velberia.Info;

import java.io.Serializable;

/**
 * app病毒信息类
 * 
 */
public class DangerInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	int Count;
	String PackageName,VirusName;

	
	public String getVirusName() {
		return VirusName;
	}

	public void setVirusName(String virusName) {
		VirusName = virusName;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}

	

	
}
