/*
 * Forwarding screen that opens the more-games address and closes itself.
 */
package com.elvifen.FC00220.activity;

import android.content.Intent;
import android.net.Uri;

import com.elvifen.FC00220.R;

public class MoreGamesActivity extends BaseActivity {

	@Override
	protected void onResume() {
		// Like LoadStateDummyActivity, this screen only forwards, here to the more-games page.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_games_url))));
		// Finishing in onResume means the screen never stays on top of the stack.
		finish();
		super.onResume();
	}
}
