/*
 * Reads the default display's refresh rate and stores it in the default shared preferences under
 * REFRESH_RATE for later readers.
 */
package com.elvifen.FC00220.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.WindowManager;

public class RefreshRateHelper {
	/** The default preferences key that PlayGameActivity reads and hands to the emulator core. */
	public static final String REFRESH_RATE = "refresh_rate";

	public static void calculate(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		float rate = windowManager.getDefaultDisplay().getRefreshRate();
		// commit writes synchronously, so the rate is stored before calculate returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(REFRESH_RATE, rate).commit();
	}
}
