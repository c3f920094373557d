/*
 * Main-looper handler for the done messages of extraction and download.
 */
package com.elvifen.FC00220.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvifen.FC00220.settings.SettingsManager;

/** The menu's main handler: closes the progress dialog when extraction or download is done. */
final class MainMenuGameHandler extends Handler {
	private final MainMenuActivity activity;

	MainMenuGameHandler(MainMenuActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message closes the dialog; nulling it lets the next showProgress open a new one.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		if (msg.what == SettingsManager.MSG_DOWNLOAD_DONE) {
			// After a failed download, startUpdate falls back to the server address.
			MainMenuActivity.startWorkerThread(activity);
		}
	}
}
