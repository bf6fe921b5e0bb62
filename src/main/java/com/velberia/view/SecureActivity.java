/*
 * Plays a looping decorative animation: two cloud layers drift sideways without end, and three
 * shield rings pulse in turn. A Timer fires on its own thread 200 ms after creation and then every
 * 4 s; it only posts a message to handler, which runs on the main thread and starts the ring
 * animations. Ring one pulses at once, ring two 2 s later and ring three 4 s later, and each pulse
 * lasts 6 s, so pulses overlap. onDestroy cancels the timer.
 */
package com.velberia.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.welritra.avclient.R;

@SuppressLint("NewApi")
public class SecureActivity extends Activity {

	private TextView tv_back;

	/**
	 * Set in initView, which onCreate runs before the cloud animations that use it as their travel
	 * distance.
	 */
	private int screenW;

	private ImageView img_dunpai_bj_one, img_dunpai_bj_two,
			img_dunpai_bj_three;

	private ImageView img_yun_before, img_yun_back, img_yun_before_one,
			img_yun_back_one;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secure_activity);
		initView();
		// The timer thread cannot touch views, so each tick reaches the rings only through
		// handler's main-thread handleMessage.
		timer.schedule(task, 200, 4000);
		animBackClouds(screenW);
		animFrontClouds(screenW);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	private void initView() {
		DisplayMetrics ds = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(ds);
		screenW = ds.widthPixels;

		img_dunpai_bj_one = (ImageView) findViewById(R.id.img_dunpai_bj_one);
		img_dunpai_bj_two = (ImageView) findViewById(R.id.img_dunpai_bj_two);
		img_dunpai_bj_three = (ImageView) findViewById(R.id.img_dunpai_bj_three);

		img_yun_before = (ImageView) findViewById(R.id.img_yun_before);
		img_yun_before_one = (ImageView) findViewById(R.id.img_yun_before_one);

		img_yun_back = (ImageView) findViewById(R.id.img_yun_back);
		img_yun_back_one = (ImageView) findViewById(R.id.img_yun_back_one);

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	Timer timer = new Timer();
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			Message message = new Message();
			message.arg1 = 291;
			handler.sendMessage(message);
		}
	};

	// 动画
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With ticks at 0.2 s, 4.2 s, 8.2 s and so on, ring one starts at 0.2 s, ring two at
			// 2.2 s and ring three at 4.2 s, the same moment ring one starts again.
			expandCircle(img_dunpai_bj_one);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					expandCircle(img_dunpai_bj_two);
				}
			}, 2000);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					expandCircle(img_dunpai_bj_three);
				}
			}, 4000);
		};
	};

	// 动画（前一朵）
	private void animFrontClouds(int screenW) {
		// 移动的
		ObjectAnimator anim = ObjectAnimator.ofFloat(img_yun_before, "x", 0f,
				screenW);
		// The 18 s cycle here is shorter than the 30 s in animBackClouds, so the two cloud layers
		// drift at different speeds.
		anim.setRepeatCount(ObjectAnimator.INFINITE);
		anim.setDuration(18000);

		ObjectAnimator anim1 = ObjectAnimator.ofFloat(img_yun_before_one, "x",
				-screenW, 0f);
		anim1.setRepeatCount(ObjectAnimator.INFINITE);
		anim1.setDuration(18000);

		AnimatorSet set = new AnimatorSet();
		// The set's linear interpolator is applied to both children, so the drift speed stays
		// constant and the two clouds stay exactly one screen width apart.
		set.setInterpolator(new LinearInterpolator());
		set.play(anim).with(anim1);
		set.start();

	}

	// 动画（后一朵）
	public void animBackClouds(int screenW) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(img_yun_back, "x", 0f,
				screenW);
		anim.setRepeatCount(ObjectAnimator.INFINITE);
		anim.setDuration(30000);

		ObjectAnimator anim1 = ObjectAnimator.ofFloat(img_yun_back_one, "x",
				-screenW, 0f);
		anim1.setRepeatCount(ObjectAnimator.INFINITE);
		anim1.setDuration(30000);

		AnimatorSet set = new AnimatorSet();
		set.setInterpolator(new LinearInterpolator());
		set.play(anim).with(anim1);
		set.start();

	}

	/**
	 * Each pulse grows the view from 0.8 to 1.3 scale while alpha runs from 2 to 0 over 6 s; alpha
	 * reaches 1 only at the 3 s mark, so a visible fade can appear only in the second half.
	 */
	private void expandCircle(View view) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.3f),
				ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.3f),
				ObjectAnimator.ofFloat(view, "alpha", 2f, 0f));
		set.setDuration(6000).start();
	}

}
