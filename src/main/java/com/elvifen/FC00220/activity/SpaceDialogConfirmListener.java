/*
 * Holds both the menu and its dialog, so one click can close that dialog and then call
 * MainMenuActivity.exitApp.
 */
package com.elvifen.FC00220.activity;

import android.app.AlertDialog;
import android.view.View;

/** The low-space dialog's confirm: the game cannot be installed, so the app exits. */
final class SpaceDialogConfirmListener implements View.OnClickListener {
	private final MainMenuActivity activity;
	private final AlertDialog dialog;

	SpaceDialogConfirmListener(MainMenuActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, while its screen is still alive.
		dialog.dismiss();
		activity.exitApp();
	}
}
