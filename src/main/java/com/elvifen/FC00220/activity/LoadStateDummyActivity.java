/*
 * Has no screen of its own: on each resume it opens the game screen, prepared by
 * PlayGameActivity.prepareIntent, without animation, and finishes itself.
 */
package com.elvifen.FC00220.activity;

import android.content.Intent;

public class LoadStateDummyActivity  extends BaseActivity {
	 

 

	@Override
	protected void onResume() {
		
			Intent intent = new Intent(this, PlayGameActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			PlayGameActivity.prepareIntent(intent);
			startActivity(intent);
			finish();
		 
		super.onResume();
	}

}
