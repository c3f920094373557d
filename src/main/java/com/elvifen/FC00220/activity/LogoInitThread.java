/*
 * Runs the logo screen's network check on a thread of its own, with the screen as context.
 */
package com.elvifen.FC00220.activity;

/** Reads the network state while the logo shows. */
final class LogoInitThread extends Thread {
	private final LogoActivity activity;

	LogoInitThread(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.networkManager.checkNetwork(activity);
	}
}
