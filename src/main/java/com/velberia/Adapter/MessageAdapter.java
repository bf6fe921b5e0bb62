/*
 * Shows stored messages in a list, one row per MessageInfo with title, content, date and an unread
 * dot. Row views are recycled through a ViewHolder kept in the view tag. The read flag is compared
 * as the strings "false" and "true", the same text values MySqliteUtils stores and that its
 * updateMsgData writes.
 */
package com.velberia.Adapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.Info.MessageInfo;

import java.util.List;

import net.welritra.avclient.R;

/**
 * 消息情景中的适配器
 *
 */

public class MessageAdapter extends BaseAdapter {
	Context context;
	List<MessageInfo> list;

	public MessageAdapter(Context context, List<MessageInfo> list) {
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Passing parent with false applies the parent's layout params without attaching the view,
		// since the list view adds rows itself.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.message_item, parent, false);
			holder.rel_msg = (RelativeLayout) convertView.findViewById(R.id.rel_msg);
			holder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);// 时间
			holder.tv_msg_clear = (TextView) convertView.findViewById(R.id.tv_msg_clear);// 清空
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);// 消息内容
			holder.tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);// 消息标题
			holder.tv_yuan = (TextView) convertView.findViewById(R.id.tv_yuan);//未读消息 小圆点
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// "false" shows the dot and "true" hides it; any other value leaves the visibility a
		// recycled row already had.
		if(list.get(position).getRead().equals("false")){
			holder.tv_yuan.setVisibility(View.VISIBLE);
		}else if (list.get(position).getRead().equals("true")) {
			holder.tv_yuan.setVisibility(View.INVISIBLE);
		}
		holder.tv_msg.setText(list.get(position).getMSG_CONTENT());
		holder.tv_msg_title.setText(list.get(position).getMSG_TITLE());
		// Keeps the first 11 characters of the stored time, so a value shaped like yyyy-MM-dd
		// HH:mm keeps the date plus the following space; a shorter string makes substring throw.
		holder.tv_msg_time.setText(list.get(position).getMSG_TIME().substring(0,11));

		
		
		return convertView;
	}

	@SuppressLint("NewApi")
	private void TagListItemAnim(int mTag, View view) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", 0f, 500f);
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());
		anim.start();
	}

	/**
	 * Holds the child views found when a row is inflated.
	 */
	class ViewHolder {
		RelativeLayout rel_msg;
		TextView tv_msg_time,tv_msg_clear,tv_msg,tv_msg_title,tv_yuan;

	}

}
