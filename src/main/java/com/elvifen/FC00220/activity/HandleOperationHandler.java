/*
 * Runs the controls screen's delayed start; messages with any other number are dropped.
 */
package com.elvifen.FC00220.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 720, queued by a key on the controls screen, starts the game. */
final class HandleOperationHandler extends Handler {
	private final HandleOperationActivity activity;

	HandleOperationHandler(HandleOperationActivity activity) {
		// Main looper, so startGame runs on the UI thread whichever thread built this handler.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 720) {
			HandleOperationActivity.startGame(activity);
		}
	}
}
