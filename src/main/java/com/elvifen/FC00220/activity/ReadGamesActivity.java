/*
 * Slot screen built in code: four buttons, each labelled by whether its file exists. A click
 * either saves the core's state into the slot or, for a filled slot, hands the slot number through
 * SettingsManager.loadSlot and starts LoadStateDummyActivity; SettingsManager.saveMode picks
 * which.
 */
package com.elvifen.FC00220.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvifen.FC00220.R;
import com.elvifen.FC00220.application.GlobalApplication;
import com.elvifen.FC00220.settings.SettingsManager;
import com.elvifen.jni.JNIemu;

import java.io.File;

/** The save slots. In save mode a slot takes the core's state; otherwise a saved slot is played. */
public class ReadGamesActivity extends BaseActivity implements View.OnClickListener {
	static final int SLOTS = 4;
	private SettingsManager settingsManager = SettingsManager.getInstance();
	/**
	 * Index 0 stays empty so slot numbers 1 to SLOTS index the array directly.
	 */
	private Button[] slotButtons = new Button[SLOTS + 1];

	static File slotFile(Context context, int slot) {
		// Slot 2 maps to files/save/slot2.sav; PlayGameActivity loads states from the same path.
		return new File(context.getFilesDir(), "save/slot" + slot + ".sav");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(android.view.Gravity.CENTER);
		layout.setBackgroundColor(0xFF000000);
		for (int slot = 1; slot <= SLOTS; slot++) {
			slotButtons[slot] = new Button(this);
			slotButtons[slot].setTag(slot);
			slotButtons[slot].setBackgroundResource(R.drawable.menu_button);
			slotButtons[slot].setTextColor(0xFFFFFFFF);
			slotButtons[slot].setOnClickListener(this);
			// Width 400 and height 80, in pixels.
			layout.addView(slotButtons[slot], 400, 80);
			showSlot(slot);
		}
		setContentView(layout);
		slotButtons[1].requestFocus();
	}

	private void showSlot(int slot) {
		// The label only reflects whether the file exists, not what it holds.
		String state = slotFile(this, slot).exists() ? "\u5df2\u5b58\u6863" : "\u7a7a";
		slotButtons[slot].setText("\u5b58\u6863 " + slot + " : " + state);
	}

	public void onClick(View v) {
		int slot = (Integer) v.getTag();
		File file = slotFile(this, slot);
		if (settingsManager.saveMode) {
			// The save folder may not exist before the first save.
			file.getParentFile().mkdirs();
			// After a failed save the label stays as it was and no toast shows.
			if (JNIemu.saveState(file.getPath())) {
				showSlot(slot);
				Toast.makeText(this, "\u5df2\u4fdd\u5b58\u5230\u5b58\u6863 " + slot, Toast.LENGTH_SHORT).show();
			}
		} else if (file.exists()) {
			// loadSlot reaches PlayGameActivity.prepareIntent, which puts it into the intent and
			// clears it.
			settingsManager.loadSlot = slot;
			GlobalApplication.gameStarted = true;
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.setClass(this, LoadStateDummyActivity.class);
			startActivity(intent);
			finish();
		} else {
			// An empty slot in load mode only shows a short toast and keeps this screen open.
			Toast.makeText(this, "\u5b58\u6863 " + slot + " \u6ca1\u6709\u8fdb\u5ea6", Toast.LENGTH_SHORT).show();
		}
	}
}
