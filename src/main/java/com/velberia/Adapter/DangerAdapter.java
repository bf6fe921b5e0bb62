/*
 * Feeds a list view with one row per DangerInfo, showing the virus name and, when the package is
 * installed, its label and icon from PackageManager. Rows reuse inflated views through a
 * ViewHolder kept in the view tag. Each row's uninstall view gets an HttpAsyncTaskUtils click
 * listener built for that row's package. setDataChange only swaps the backing list and does not
 * notify the list view.
 */
package com.velberia.Adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.Info.DangerInfo;
import com.velberia.Utils.HttpAsyncTaskUtils;

import java.util.List;

import net.welritra.avclient.R;

public class DangerAdapter extends BaseAdapter {
	
	Context context;
	List<DangerInfo> list;

	public DangerAdapter(Context context, List<DangerInfo> list) {
		super();
		this.context = context;
		this.list = list;
		
	}
	public void setDataChange(List<DangerInfo> list){
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are inflated and looked up only for new rows; a recycled row reuses the
		// holder stored in its tag, so the setTag call is what makes the else branch work.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.danger_item, null);
			holder.relayout_item = (RelativeLayout) convertView.findViewById(R.id.relayout_item);
			holder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
			holder.tv_virus_name = (TextView) convertView.findViewById(R.id.tv_virus_name);
			holder.tv_unload = (TextView) convertView.findViewById(R.id.tv_unload);
			holder.img_app_logo = (ImageView) convertView.findViewById(R.id.img_app_logo);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		DangerInfo dangerInfo = list.get(position);
		PackageManager pm = context.getPackageManager();
		holder.tv_virus_name.setText(dangerInfo.getVirusName());
		try {
			// GET_META_DATA lookup resolves the installed app; when the package is missing, the
			// catch shows the raw package name and clears the icon so a recycled row does not keep
			// another app's icon.
			ApplicationInfo info = pm.getApplicationInfo(dangerInfo.getPackageName(), PackageManager.GET_META_DATA);
			holder.tv_app_name.setText(pm.getApplicationLabel(info));
			holder.img_app_logo.setImageDrawable(pm.getApplicationIcon(info));
		} catch (PackageManager.NameNotFoundException e) {
			holder.tv_app_name.setText(dangerInfo.getPackageName());
			holder.img_app_logo.setImageDrawable(null);
			e.printStackTrace();
		}
		// A new listener is made on every bind so a recycled uninstall view always targets the
		// package its row now shows.
		HttpAsyncTaskUtils asyncTaskUtils = new HttpAsyncTaskUtils(context, holder.tv_unload, dangerInfo.getPackageName());
		holder.tv_unload.setOnClickListener(asyncTaskUtils);
		return convertView;
	}
	

	
	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		RelativeLayout relayout_item;
		ImageView img_app_logo;
		TextView tv_app_name, tv_virus_name, tv_unload;
	}
}
