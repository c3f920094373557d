/*
 * Every screen adds itself to one static list in onCreate and leaves it in onDestroy, so exit()
 * can finish all open screens at once.
 */
package com.elvifen.FC00220.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Every screen extends it. It keeps the open screens, so that exit() can finish all of them.
 */
public class BaseActivity extends Activity {
	private static ArrayList<Activity> openActivities = new ArrayList<Activity>();

	final void exit() {
		// Iterates a copy because finishing screens leads to removals from the list.
		for (Activity activity : new ArrayList<Activity>(openActivities)) {
			activity.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openActivities.add(this);
	}

	@Override
	protected void onDestroy() {
		openActivities.remove(this);
		super.onDestroy();
	}
}
