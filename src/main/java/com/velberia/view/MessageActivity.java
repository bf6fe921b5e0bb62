/*
 * Lists stored messages in a pull-to-refresh list with a swipe-to-delete menu, read from
 * MySqliteUtils. Each onResume reloads the rows on an AsyncTask and replaces both list and
 * adapter, so every handler below reads whichever list the last load produced. Tapping a row
 * updates that row in the database on a worker thread and opens MessgeContentActivity. A swipe
 * delete and the clear-all dialog both change the database first, then the list. Pull-down refresh
 * only records the current time and closes the refresh header after one second; it does not reload
 * data.
 */
package com.velberia.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.swu.PullToRefreshSwipeMenuListView;
import cn.swu.pulltorefresh.RefreshTime;
import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.velberia.Adapter.MessageAdapter;
import com.velberia.Info.MessageInfo;
import com.velberia.Utils.MySqliteUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.welritra.avclient.R;

public class MessageActivity extends Activity implements View.OnClickListener,
		PullToRefreshSwipeMenuListView.IXListViewListener 
{
	private TextView tv_bianji, tv_back;
	// 隐藏的底部
	private RelativeLayout rel_buttom;
	private TextView tv_read, tv_clear, tv_quxiao;
	private PullToRefreshSwipeMenuListView listview;
	/**
	 * Reassigned wholesale in onPostExecute, so the menu and item click handlers read the latest
	 * loaded list, not this initial empty one.
	 */
	private List<MessageInfo> list = new ArrayList<MessageInfo>();
	private Handler handler;
	private MessageAdapter adapter;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		context = this;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means database changes made while another screen was in front,
		// such as the update started from an item click, are read again on return.
		initDatas();
	}

	private void initView() {

		rel_buttom = (RelativeLayout) findViewById(R.id.rel_buttom);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_bianji = (TextView) findViewById(R.id.tv_bianji);

		// 底部
		tv_read = (TextView) findViewById(R.id.tv_read);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);

		tv_back.setOnClickListener(this);
		tv_bianji.setOnClickListener(this);
		tv_read.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);

		rel_buttom.setOnClickListener(this);

		listview = (PullToRefreshSwipeMenuListView) findViewById(R.id.listview);
		// Only the pull-down refresh gesture is enabled; pull-up loading is switched off.
		listview.setPullRefreshEnable(true); // 刷新
		listview.setPullLoadEnable(false); // 加载更多

		listview.setXListViewListener(this);
		handler = new Handler();
		// Each row gets exactly one menu item, so index 0 is the only value the menu click handler
		// acts on.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());

				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// 90 dp is converted to pixels for the current screen, e.g. 180 px at a density of
				// 2.0.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("刪除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.RED);

				menu.addMenuItem(deleteItem);

			}
		};
		listview.setMenuCreator(creator);

		listview.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {

				final MessageInfo info = list.get(position);
				switch (index) {
				case 0:
					// A message is keyed in the database by its MSG_TIME, the same key the item
					// click passes to updateMsgData; the row is deleted there before it leaves the
					// in-memory list.
					new MySqliteUtils(context).deleteMsgData(info.getMSG_TIME());
					list.remove(position);
					adapter.notifyDataSetChanged();
					break;
				}

			}

		});

		listview.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The database update runs on its own thread, so the activity starts right away
				// without waiting for the write to finish.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The list index is position - 1, so click position 1 reads list.get(0);
						// the same offset is used for each extra below.
						new MySqliteUtils(context).updateMsgData(list.get(
								position - 1).getMSG_TIME());
					}
				}).start();
				// The title, content and time travel to the detail screen as extras under these
				// three keys.
				Intent intent = new Intent(context, MessgeContentActivity.class);
				intent.putExtra("title", list.get(position - 1).getMSG_TITLE());
				intent.putExtra("content", list.get(position - 1)
						.getMSG_CONTENT());
				intent.putExtra("time", list.get(position - 1).getMSG_TIME());
				startActivity(intent);
			}
		});
	}

	/**
	 * The load runs on a background thread. The list field is replaced on the main thread
	 * afterwards, where the adapter is rebuilt.
	 */
	protected void initDatas() {
		AsyncTask<String, Integer, List<MessageInfo>> task = new AsyncTask<String, Integer, List<MessageInfo>>() {

			@Override
			protected List<MessageInfo> doInBackground(String... params) {

				return new MySqliteUtils(context).getMessageData();
			}

			@Override
			protected void onPostExecute(List<MessageInfo> result) {
				super.onPostExecute(result);
				list = result;
				// Both branches install a new adapter, so an empty result also clears rows left
				// from an earlier load; the only difference is the toast when the result is null
				// or empty.
				if (list != null && list.size() > 0) {
					adapter = new MessageAdapter(context, list);
					listview.setAdapter(adapter);

				} else {
					adapter = new MessageAdapter(context, list);
					listview.setAdapter(adapter);

					Toast.makeText(context, "暂无消息通知", Toast.LENGTH_SHORT).show();
				}

			}
		};
		// No parameters are passed, and doInBackground does not read any.
		task.execute();

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		// This button only shows a toast; clearing all messages is done through the tv_quxiao
		// branch below.
		case R.id.tv_clear:
			Toast.makeText(context, "点击清楚", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_quxiao:
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			// show() comes before setContentView on the window so the custom dialog_message layout
			// replaces the content the dialog sets up when it is shown.
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_message);
			window.setGravity(Gravity.CENTER);
			// These ids are looked up in the dialog's window, so R.id.tv_clear here is the view
			// inside dialog_message, not the activity's bottom button.
			TextView tv_dialog_clear = (TextView) window.findViewById(R.id.tv_clear);
			TextView tv_dialog_no_clear = (TextView) window
					.findViewById(R.id.tv_no_clear);

			tv_dialog_clear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The table is deleted on the main thread, and the list reloads only when
					// deleteMsgTable returns true; otherwise the old rows stay on screen.
					boolean isClear = new MySqliteUtils(context)
							.deleteMsgTable();
					if (isClear) {
						initDatas();
					}
				}
			});
			tv_dialog_no_clear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			break;
		case R.id.tv_read:
			Toast.makeText(context, "点击读取", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	// 底部动画
	// @param 0 为隐藏 @param 1 为显示
	@SuppressLint("NewApi")
	public void bottomAnim(int state) {
		// State 0 slides the bar up by its own height, e.g. from 0 to -120 px for a 120 px bar
		// over 500 ms; state 1 plays the reverse, and any other value does nothing. Before layout,
		// getHeight() is 0, so neither animation moves the bar.
		if (state == 0) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(rel_buttom,
					"translationY", 0f, -rel_buttom.getHeight());
			anim.setDuration(500);
			anim.setInterpolator(new LinearInterpolator());
			anim.start();
		} else if (state == 1) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(rel_buttom,
					"translationY", -rel_buttom.getHeight(), 0f);
			anim.setDuration(500);
			anim.setInterpolator(new LinearInterpolator());
			anim.start();
		}
	}

	@Override
	public void onRefresh() {
		// After a one-second delay, the current time is saved as month-day hour:minute through
		// RefreshTime, then onLoad shows it and closes the header.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",
						Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(),
						df.format(new Date()));
				onLoad();
			}
		}, 1000);

	}

	@Override
	public void onLoadMore() {
		// Waits one second and then only closes the indicators through onLoad.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				onLoad();
			}
		}, 1000);

	}

	private void onLoad() {
		// Shows the time last saved by onRefresh, then stops both the refresh and the load-more
		// indicators.
		listview.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		listview.stopRefresh();
		listview.stopLoadMore();
	}
	
	private int dp2px(int dp) {
		// The result is truncated to int, so fractional pixels are dropped.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}
}
