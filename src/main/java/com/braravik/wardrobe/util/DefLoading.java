/*
 * A loading dialog that always shows def_loading. Touches outside the dialog pass through to the
 * screen behind it, and the background is not dimmed. The layout id given to the constructor is
 * only stored in the public field.
 */
package com.braravik.wardrobe.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.braravik.wardrobe.R;

public class DefLoading extends AlertDialog {
	public int layout;

	public DefLoading(Context context, int layout) {
		super(context);

		this.layout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.def_loading);

		Window window = getWindow();
		// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
		// Clearing FLAG_DIM_BEHIND keeps the background at full brightness.
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Every key, back included, goes on to AlertDialog's own handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {

			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
