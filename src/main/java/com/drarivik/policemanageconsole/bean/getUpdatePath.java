package com.drarivik.policemanageconsole.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.velberia.Utils.SharedPreferencesUtil;

import org.json.JSONException;

/**
 * Request bean with no fields of its own. Its JSON carries only the stored host ID.
 */
public class getUpdatePath extends BaseBean implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	@Override
	public String toJson(BaseBean bean) {
		// bean is ignored. Every call produces the same request for the host ID read from "HOST_ID"
		// at call time.
		KANGetUpdatePath kgup = new KANGetUpdatePath();
		kgup.setHostID(SharedPreferencesUtil.getInstance().getString(
				"HOST_ID"));
		Gson gson = new Gson();
		String json = gson.toJson(kgup);
		return kptlCreator(json, KANGetUpdatePath.class.getSimpleName());
	}

	@Override
	Object parse(String data) throws JSONException {
		return null;
	}

}
