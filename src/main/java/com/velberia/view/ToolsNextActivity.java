/*
 * Shows the details of one tool from the string extras that ToolsActivity puts on its Intent.
 * onCreate stores the Intent first, because both initView and initData read from it. initView
 * fills the name, version, size and description and wires the back link. initData then loads the
 * logo and three screenshots through the ImageLoader, but only when the network is available;
 * otherwise it shows just a toast, and the text fields keep their values.
 */
package com.velberia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.Utils.NetWorkConnect;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.welritra.avclient.R;

public class ToolsNextActivity extends Activity{
	private Context context;
	private ImageView  im1,im2,im3,im_tools;
	private TextView  tv_back ,tools_name ,tv_version ,tv_size ,tv_jj,tv_download;
	/**
	 * Assigned in onCreate before initView and initData, which both read extras from it.
	 */
	private Intent  intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_next);
		context = this;
		intent = this.getIntent();
		initView();
		initData();
	}
	private void initData() {
		if(!NetWorkConnect.isNetWorkAvailable(this)) {
			// No images are requested, but the text fields were already filled from the extras.
			Toast.makeText(context, "当前网络连接不可用", Toast.LENGTH_SHORT).show();
		}else {
			// These are the same cache options the list rows use, so a logo URL already loaded
			// there can come from the memory or disk cache.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(intent.getStringExtra("p1"), im1, options);
			ImageLoader.getInstance().displayImage(intent.getStringExtra("p2"), im2, options);
			ImageLoader.getInstance().displayImage(intent.getStringExtra("p3"), im3, options);
			ImageLoader.getInstance().displayImage(intent.getStringExtra("logo_address"), im_tools, options);
			
		}
	}
	private void initView() {
		im1 = (ImageView) this.findViewById(R.id.im1);
		im2 = (ImageView) this.findViewById(R.id.im2);
		im3 = (ImageView) this.findViewById(R.id.im3);
		im_tools = (ImageView) this.findViewById(R.id.im_tools);
		tools_name = (TextView) this.findViewById(R.id.tools_name);
		tv_version = (TextView) this.findViewById(R.id.tv_version);
		tv_size = (TextView) this.findViewById(R.id.tv_size);
		tv_jj= (TextView) this.findViewById(R.id.tv_jj);
		tv_download = (TextView) this.findViewById(R.id.tv_download);
		tv_back = (TextView) this.findViewById(R.id.tv_back);
		
		// getStringExtra returns null for an absent key, and the field then shows empty text.
		tools_name.setText(intent.getStringExtra("softname"));
		tv_version.setText(intent.getStringExtra("version"));
		tv_size.setText(intent.getStringExtra("filesize"));
		tv_jj.setText(intent.getStringExtra("dist"));
		
		
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
}
