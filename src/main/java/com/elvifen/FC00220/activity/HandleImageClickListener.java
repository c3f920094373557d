package com.elvifen.FC00220.activity;

import android.view.View;

/** A tap on the controls picture starts the game. */
final class HandleImageClickListener implements View.OnClickListener {
	private final HandleOperationActivity activity;

	HandleImageClickListener(HandleOperationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HandleOperationActivity.startGame(activity);
	}
}
