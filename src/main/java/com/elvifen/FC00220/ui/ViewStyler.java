/*
 * Fits pixel sizes drawn for a 1920x1080 design to the measured screen, then gives views the app's
 * focus, frame or menu look. Construct one ViewStyler first so that the static methods know the
 * display size; each style method scales the layout size before it sets colours or text.
 */
package com.elvifen.FC00220.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elvifen.FC00220.R;

/**
 * Layout sizes in px are for a 1920x1080 design; applyStyle fits them to the screen that the
 * constructor measured.
 */
public class ViewStyler {
	/**
	 * Static and shared by all callers: each constructor call overwrites them, and until one runs
	 * the ratios are 1, so sizes stay as laid out.
	 */
	private static int screenWidth = 1920;
	private static int screenHeight = 1080;

	public ViewStyler(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	/** Scales a fixed width or height; match_parent and wrap_content stay as they are. */
	public static void applyStyle(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params.width > 0) {
			// Integer math truncates: a 300 px width on a 1280 px wide screen becomes 300 * 1280 /
			// 1920 = 200. The params are changed in place, so a second call on the same view
			// scales it again.
			params.width = params.width * screenWidth / 1920;
		}
		if (params.height > 0) {
			params.height = params.height * screenHeight / 1080;
		}
		view.setLayoutParams(params);
	}

	public static void applyFocusStyle(View view) {
		applyStyle(view);
		view.setBackgroundResource(R.drawable.focus_frame);
	}

	public static void applyFrameStyle(Button button) {
		applyStyle(button);
		button.setBackgroundColor(0x00000000);
		button.setTextColor(0xFFFFFFFF);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
	}

	public static void applyUpdateStyle(Button button) {
		applyStyle(button);
		button.setBackgroundResource(R.drawable.menu_button);
		button.setTextColor(0xFFFFFFFF);
	}

	/** The larger look of the frame's A and B buttons on a 1920x1080 screen. */
	public static void applyLargeScreenStyle(Button button) {
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
		button.setPadding(30, 20, 30, 20);
	}
}
