/*
 * Runs startUpdate off the UI thread once MainMenuGameHandler sees the download finish.
 */
package com.elvifen.FC00220.activity;

/** Hands the downloaded update package to the system. */
final class MainMenuWorkerThread extends Thread {
	private final MainMenuActivity activity;

	MainMenuWorkerThread(MainMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cacheManager.startUpdate(activity);
	}
}
