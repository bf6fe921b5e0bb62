/*
 * Shows one message taken from the extras of the starting Intent: "title", "content" and "time"
 * fill the three text views, and the back control finishes the activity. Nothing else is loaded; a
 * missing extra gives null from getStringExtra.
 */
package com.velberia.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.welritra.avclient.R;

/**
 * 消息详情：标题、内容、时间
 */
public class MessgeContentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_content_activity);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_msg_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.tv_msg)).setText(intent.getStringExtra("content"));
		((TextView) findViewById(R.id.tv_msg_time)).setText(intent.getStringExtra("time"));
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
