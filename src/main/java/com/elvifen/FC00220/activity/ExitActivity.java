/*
 * Confirm screen whose two buttons both close it; only confirm first raises CacheManager's
 * exitRequested flag.
 */
package com.elvifen.FC00220.activity;

import android.os.Bundle;
import android.view.View;

import com.elvifen.FC00220.R;
import com.elvifen.FC00220.cache.CacheManager;

/** Asks to confirm the exit; the menu's onResume then exits the app. */
public class ExitActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit);
		findViewById(R.id.btnConfirmExit).setOnClickListener(this);
		findViewById(R.id.btnCancelExit).setOnClickListener(this);
		// Confirm starts focused, so pressing select straight away confirms.
		findViewById(R.id.btnConfirmExit).requestFocus();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnConfirmExit) {
			CacheManager.getInstance().exitRequested = true;
		}
		// Both buttons finish; cancel leaves the flag as it was.
		finish();
	}
}
