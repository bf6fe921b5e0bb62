/*
 * A plain CheckBox under its own type: all three constructors pass straight to the super
 * constructors, so checked state, toggling and listeners are ordinary CheckBox behaviour.
 */
package com.velberia.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 
 * 设置界面的开关按钮：两种状态，点击切换，
 * 状态变化通过 setOnCheckedChangeListener 通知
 * 
 */
public class UISwitchButton extends CheckBox {

	public UISwitchButton(Context context) {
		super(context);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
