/*
 * Wraps the private "CLIENT_INFO" preferences file as a singleton with string and boolean
 * accessors. getInstance must run before any accessor, because it opens the file and its editor
 * into static fields on the first call that finds an application context; each setter commits
 * synchronously through that one editor.
 */
package com.velberia.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.view.MyApplication;

public class SharedPreferencesEntity {
	
	public static SharedPreferencesEntity instance = new SharedPreferencesEntity();
	
	public static Context context = null;
	
	public static SharedPreferences sp = null;
	
	public static SharedPreferences.Editor editor = null;
	
	public static final String CLIENT_INFO = "CLIENT_INFO";
	
	public static final String CLIENT_IP_SP = "CLIENT_IP_SP";
	
	public static final String CLIENT_POST_SP = "CLIENT_POST_SP";
	
	public static final String UUID = "UUID";
	
	public static final String update_Status = "update_Status";
	
	public static final String Client_Version = "Client_Version";
	
	public static final String Client_Version_Update_Path = "Client_Version_Update_Path";
	
	public static SharedPreferencesEntity getInstance() {
		// The context is refreshed on every call, but the file and editor are opened only once.
		context = MyApplication.getInstance().getApplicationContext();
		if (sp == null && context != null) {
			sp = context.getSharedPreferences(CLIENT_INFO, Context.MODE_PRIVATE);
			editor = sp.edit();
		}
		return instance;
	}
	
	public void setString(String key,String value){
		if(sp.contains(key)){
			editor.remove(key);
		}
		editor.putString(key, value);
		editor.commit();
	}
	
	public String getString(String key){
		// A missing key reads as "", so callers cannot tell a stored empty string from an absent
		// one.
		return sp.getString(key, "");
	}
	
	public void setBoolean(String key,Boolean value){
		if(sp.contains(key)){
			editor.remove(key);
		}
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public boolean getBoolean(String key){
		// A missing key reads as false.
		return sp.getBoolean(key, false);
	}
	
	public void deleteData(String key){
		if(sp.contains(key)){
			editor.remove(key);
		}
		// Commits even when the key is absent, in which case nothing changes in the file.
		editor.commit();
	}
}
