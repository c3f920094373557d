/*
 * Main-looper handler fed by SettingsManager.sendProgress; only download percents reach the
 * dialog, and other message kinds are ignored.
 */
package com.elvifen.FC00220.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvifen.FC00220.settings.SettingsManager;

/** Shows the update download's percent in the menu's progress dialog. */
final class MainMenuDownloadHandler extends Handler {
	private final MainMenuActivity activity;

	MainMenuDownloadHandler(MainMenuActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == SettingsManager.MSG_DOWNLOAD_PROGRESS) {
			// The first percent opens the dialog with this title; later ones only update it.
			MainMenuProgressHandler.showProgress(activity, "\u6b63\u5728\u4e0b\u8f7d\u65b0\u7248\u672c...", msg.arg1);
		}
	}
}
