/*
 * Turns key codes from a gamepad or keyboard into core button values and forwards presses and
 * releases to JNIemu.setButton through one lazily created shared instance.
 */
package com.elvifen.opd;

import android.view.KeyEvent;

import com.elvifen.jni.JNIemu;

/** Maps the device's keys to the emulator core's buttons and passes presses and releases on. */
public class OPD_input_c {
	private static OPD_input_c instance = null;

	/**
	 * Synchronized so that callers on different threads all get the same single instance.
	 */
	public static synchronized OPD_input_c getInstance() {
		if (instance == null) {
			instance = new OPD_input_c();
		}
		return instance;
	}

	/** The core's button for a key code, or 0 for a key the game does not use. */
	static int toButton(int keyCode) {
		// Each core button has a gamepad key and a keyboard twin; for example, J acts as A and W
		// acts as up.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BUTTON_A:
		case KeyEvent.KEYCODE_J:
			return JNIemu.BUTTON_A;
		case KeyEvent.KEYCODE_BUTTON_B:
		case KeyEvent.KEYCODE_K:
			return JNIemu.BUTTON_B;
		case KeyEvent.KEYCODE_BUTTON_SELECT:
		case KeyEvent.KEYCODE_SPACE:
			return JNIemu.BUTTON_SELECT;
		case KeyEvent.KEYCODE_BUTTON_START:
		case KeyEvent.KEYCODE_ENTER:
			return JNIemu.BUTTON_START;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_W:
			return JNIemu.BUTTON_UP;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_S:
			return JNIemu.BUTTON_DOWN;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_A:
			return JNIemu.BUTTON_LEFT;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_D:
			return JNIemu.BUTTON_RIGHT;
		default:
			return 0;
		}
	}

	/** Passes a press or release to the core; false for a key the game does not use. */
	public boolean onKey(int keyCode, boolean pressed) {
		int button = toButton(keyCode);
		// 0 marks an unused key, so nothing reaches the core and the caller can handle the key
		// itself.
		if (button == 0) {
			return false;
		}
		JNIemu.setButton(button, pressed);
		return true;
	}
}
