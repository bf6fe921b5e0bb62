/*
 * Starts an activity that sets no layout and adds nothing beyond the base onCreate.
 */
package com.velberia.view;

import android.app.Activity;
import android.os.Bundle;

public class UpdateApkActivity  extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	} 
	
}
