/*
 * Gives the logo screen a fixed delay: a retryLimit of 30 means about three seconds, and zero or
 * less opens the menu at once.
 */
package com.elvifen.FC00220.activity;

/** Waits retryLimit steps of 100 ms, then opens the main menu on the UI thread. */
final class LogoWaitThread extends Thread {
	private final LogoActivity activity;

	LogoWaitThread(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (int i = 0; i < activity.retryLimit; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// Interrupted, it ends without opening the menu.
				return;
			}
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.openMainMenu();
			}
		});
	}
}
