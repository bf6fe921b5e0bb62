/*
 * Draws the image clipped to a circle centred in the view, with a radius of half the shorter side;
 * everything else is ordinary ImageView drawing.
 */
package com.velberia.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 
 * 圆形图片：把画布裁成圆形，再按普通 ImageView 绘制
 * 
 */
public class XCRoundImageView extends ImageView {

	/**
	 * Reused on every draw and reset first, so onDraw allocates no new Path.
	 */
	private final Path path = new Path();

	public XCRoundImageView(Context context) {
		super(context);
	}

	public XCRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XCRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Before layout the size can be zero, and then the image is drawn unclipped. Example: a
		// 200x120 view gives centre (100, 60) and radius 60.
		if (w > 0 && h > 0) {
			//以控件中心为圆心，短边的一半为半径
			path.reset();
			path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
			// save and restore keep the clip from affecting whatever draws on this canvas
			// afterwards.
			canvas.save();
			canvas.clipPath(path);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}

}
