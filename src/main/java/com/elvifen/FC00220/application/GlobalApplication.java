/*
 * Sets up process-wide state before any screen exists: both singletons get the application
 * context, and deviceMode is fixed for the process.
 */
package com.elvifen.FC00220.application;

import android.app.Application;
import android.content.pm.PackageManager;

import com.calvanex.api.InputHub;
import com.elvifen.FC00220.settings.SettingsManager;

public class GlobalApplication extends Application {
	public static InputHub inputController = null;
	public static boolean gameStarted = false;
	/** "M" on a touch-screen device, "T" otherwise. MainMenuActivity compares the literal with ==. */
	public static String deviceMode = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must precede any InputHub.resume(), which registers on the InputDevices made here.
		InputHub.getInstance().setContext(this);
		inputController = InputHub.getInstance();
		SettingsManager.getInstance().setContext(this);
		deviceMode = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) ? "M" : "T";
	}
}
