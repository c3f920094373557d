/*
 * Game screen: onCreate loads the extracted game image into JNIemu and, when the intent names a
 * save slot, that slot's state, and keys go first to the shared pad input object. Callers put the
 * chosen slot into the intent through prepareIntent.
 */
package com.elvifen.FC00220.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.elvifen.FC00220.settings.SettingsManager;
import com.elvifen.FC00220.util.RefreshRateHelper;
import com.elvifen.jni.JNIemu;
import com.elvifen.opd.OPD_input_c;

import java.io.File;

/** The game screen: the emulator core runs the game image that first run extracted. */
public class PlayGameActivity extends BaseActivity {
	/**
	 * Relative to the app's files folder, where FileHelper copies the asset tree.
	 */
	static final String GAME_IMAGE = "emu/game.nes";
	private static final String SLOT = "slot";
	private OPD_input_c input = OPD_input_c.getInstance();

	/** Puts the chosen save slot, if any, into the intent and clears the choice. */
	static void prepareIntent(Intent intent) {
		SettingsManager settingsManager = SettingsManager.getInstance();
		if (settingsManager.loadSlot > 0) {
			intent.putExtra(SLOT, settingsManager.loadSlot);
			// Cleared once handed on, so the next game start without a slot choice loads no state.
			settingsManager.loadSlot = 0;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this);
		view.setBackgroundColor(0xFF000000);
		setContentView(view);
		// 60 when no rate was stored under RefreshRateHelper.REFRESH_RATE.
		JNIemu.setRefreshRate(PreferenceManager.getDefaultSharedPreferences(this).getFloat(RefreshRateHelper.REFRESH_RATE, 60));
		if (!JNIemu.loadGame(new File(getFilesDir(), GAME_IMAGE).getPath())) {
			Toast.makeText(this, "\u6e38\u620f\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_LONG).show();
			// A failed load ends the screen; the return also skips the save-state load.
			finish();
			return;
		}
		int slot = getIntent().getIntExtra(SLOT, 0);
		if (slot > 0) {
			JNIemu.loadState(ReadGamesActivity.slotFile(this, slot).getPath());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only keys that input.onKey does not take go on to default handling, such as Back.
		return input.onKey(keyCode, true) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return input.onKey(keyCode, false) || super.onKeyUp(keyCode, event);
	}
}
