/*
 * Main-looper handler fed by SettingsManager.sendProgress; only extraction percents reach the
 * dialog, and showProgress is shared with the download handler.
 */
package com.elvifen.FC00220.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvifen.FC00220.settings.SettingsManager;

/** Shows the extraction's percent in the menu's progress dialog. */
final class MainMenuProgressHandler extends Handler {
	private final MainMenuActivity activity;

	MainMenuProgressHandler(MainMenuActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == SettingsManager.MSG_EXTRACT_PROGRESS) {
			showProgress(activity, "\u6b63\u5728\u89e3\u538b\u6e38\u620f\u6570\u636e...", msg.arg1);
		}
	}

	/** Opens the dialog if none is open, then sets its percent. */
	static void showProgress(MainMenuActivity activity, String title, int percent) {
		if (activity.progressDialog == null) {
			// showProgressDialog has to leave activity.progressDialog set, since the next line
			// uses it.
			MainMenuActivity.showProgressDialog(activity, activity, title);
		}
		// The percent goes in as is, 0 to 100.
		activity.progressDialog.setProgress(percent);
	}
}
