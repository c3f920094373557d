/*
 * Helpers are static and hold no state of their own. newProcess must run before a test builds any
 * activity, since earlier tests in the same JVM leave the app's singletons filled.
 */
package com.elvifen.FC00220.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.elvifen.FC00220.application.GlobalApplication;
import com.elvifen.FC00220.cache.CacheManager;
import com.elvifen.FC00220.network.NetworkManager;
import com.elvifen.FC00220.settings.SettingsManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** What the app tests share: a fresh process, waiting for the app's threads, key presses. */
final class TestSupport {

	/** The app's singletons and flags as a new process has them, on a device with 1 GB free. */
	static void newProcess() throws Exception {
		// Each listed class must have a static field named instance, or getDeclaredField throws
		// NoSuchFieldException. Nulling it makes the next getInstance build a new object.
		for (Class<?> type : new Class<?>[] {SettingsManager.class, CacheManager.class, NetworkManager.class}) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Only SettingsManager is rebuilt here, with the application context; the other two are
		// left to be created on first use.
		SettingsManager.getInstance().setContext(RuntimeEnvironment.getApplication());
		SettingsManager.updateChecked = false;
		GlobalApplication.gameStarted = false;
		// 262144 blocks at the shadow's 4096-byte block size give 1 GiB total, free and available.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
	}

	/** Runs the main looper while the app's threads work, until the condition holds or 5 s pass. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 100 rounds of 50 ms bound the wait; on timeout it returns without failing, so callers
		// assert afterwards.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A last idle runs whatever a worker thread posted just as the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String nextStartedClass() {
		Intent intent = nextStarted();
		// Null both when nothing was started and when the intent names no component.
		return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
	}

	static boolean press(Activity activity, int keyCode) {
		// Returns only whether the down event was handled. The up event is still sent so the key
		// is not left held.
		boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		return handled;
	}
}
