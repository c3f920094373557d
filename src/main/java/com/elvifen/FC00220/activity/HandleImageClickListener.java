/*
 * Click listener for the controls picture, tied to its HandleOperationActivity.
 */
package com.elvifen.FC00220.activity;

import android.os.Handler;
import android.view.View;

/** A tap on the controls picture does what a key does: message 720 starts the game half a second later. */
final class HandleImageClickListener implements View.OnClickListener {
	private final HandleOperationActivity activity;

	HandleImageClickListener(HandleOperationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each tap builds its own main-looper handler, so several taps within half a second each
		// queue message 720.
		Handler handler = new HandleOperationHandler(activity);
		handler.sendMessageDelayed(handler.obtainMessage(720), 500);
	}
}
