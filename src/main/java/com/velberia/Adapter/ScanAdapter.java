/*
 * Shows one row per AppInfo, with its drawable as the icon and its name as the text. The list is
 * kept by reference, not copied, so the caller's later changes appear after notifyDataSetChanged.
 * Rows are recycled, and each recycled row carries a ViewHolder in its tag.
 */
package com.velberia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.Info.AppInfo;

import java.util.List;

import net.welritra.avclient.R;

/**
 * 扫描界面中已扫描app的适配器（图标和名称）
 */
public class ScanAdapter extends BaseAdapter {
	Context context;
	List<AppInfo> list;

	public ScanAdapter(Context context, List<AppInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so scan_item is inflated and its
		// two child views are cached in a new holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.scan_item, parent, false);
			holder.img_app_logo = (ImageView) convertView.findViewById(R.id.img_app_logo);
			holder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows still get both fields set again here; otherwise they would keep showing
		// the app they last displayed.
		AppInfo appInfo = list.get(position);
		holder.img_app_logo.setImageDrawable(appInfo.getDrawable());
		holder.tv_app_name.setText(appInfo.getAppName());
		return convertView;
	}

	class ViewHolder {
		ImageView img_app_logo;
		TextView tv_app_name;
	}
}
