/*
 * Runs the logo screen's version check with the screen itself as context and its versionName.
 */
package com.elvifen.FC00220.activity;

/** Asks the update server for its version while the logo shows. */
final class LogoRunnable implements Runnable {
	private final LogoActivity activity;

	LogoRunnable(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cacheManager.checkVersion(activity, activity.versionName);
	}
}
