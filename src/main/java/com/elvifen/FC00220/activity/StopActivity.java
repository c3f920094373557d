/*
 * Pause screen with three buttons: continue play, open the slots in save mode, or leave; leaving
 * by button or by Back clears GlobalApplication.gameStarted.
 */
package com.elvifen.FC00220.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvifen.FC00220.R;
import com.elvifen.FC00220.application.GlobalApplication;
import com.elvifen.FC00220.settings.SettingsManager;

/** The pause screen after a game: continue it, save it, or go back to the menu. */
public class StopActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stop);
		findViewById(R.id.btnContinueStop).setOnClickListener(this);
		findViewById(R.id.btnSaveStop).setOnClickListener(this);
		findViewById(R.id.btnMenuStop).setOnClickListener(this);
		// Continue starts focused, so select resumes play.
		findViewById(R.id.btnContinueStop).requestFocus();
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		switch (v.getId()) {
		case R.id.btnContinueStop:
			// The core keeps its state: only the controls screen resets it
			intent.setClass(this, PlayGameActivity.class);
			startActivity(intent);
			// Finished, so Back from the game doesn't return here.
			finish();
			break;
		case R.id.btnSaveStop:
			// saveMode makes ReadGamesActivity save instead of load; this screen stays open
			// beneath it.
			SettingsManager.getInstance().saveMode = true;
			intent.setClass(this, ReadGamesActivity.class);
			startActivity(intent);
			break;
		default:
			// The menu button takes the same path as Back.
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		GlobalApplication.gameStarted = false;
		finish();
	}
}
