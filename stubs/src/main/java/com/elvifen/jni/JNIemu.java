package com.elvifen.jni;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in for the emulator core, which is native code that cannot be had here. It keeps the
 * state a game screen changes (the game loaded, the buttons held, the presses counted), saves and
 * loads it as a state file, and renders nothing.
 */
public final class JNIemu {
	public static final int BUTTON_A = 0x01;
	public static final int BUTTON_B = 0x02;
	public static final int BUTTON_SELECT = 0x04;
	public static final int BUTTON_START = 0x08;
	public static final int BUTTON_UP = 0x10;
	public static final int BUTTON_DOWN = 0x20;
	public static final int BUTTON_LEFT = 0x40;
	public static final int BUTTON_RIGHT = 0x80;
	private static final String TAG = "JNIemu";
	private static int resetDelay = 0;
	private static String game = null;
	private static int held = 0;
	private static int presses = 0;
	private static float refreshRate = 60;

	/** The next loadGame resets the core, after this many milliseconds on the real one. */
	public static void setResetDelay(int delay) {
		resetDelay = delay;
	}

	/** Loads a game image; a new game, or a reset asked for, starts from a fresh state. */
	public static boolean loadGame(String path) {
		if (!new File(path).isFile()) {
			Log.w(TAG, "no game image at " + path);
			return false;
		}
		if (resetDelay > 0 || !path.equals(game)) {
			held = 0;
			presses = 0;
			resetDelay = 0;
		}
		game = path;
		log("loaded game");
		return true;
	}

	public static void setButton(int button, boolean pressed) {
		if (pressed) {
			held |= button;
			presses++;
		} else {
			held &= ~button;
		}
		log(pressed ? "pressed " + button : "released " + button);
	}

	public static boolean saveState(String path) {
		Properties state = new Properties();
		state.setProperty("game", String.valueOf(game));
		state.setProperty("held", String.valueOf(held));
		state.setProperty("presses", String.valueOf(presses));
		try {
			FileOutputStream os = new FileOutputStream(path);
			state.store(os, null);
			os.close();
		} catch (IOException e) {
			Log.w(TAG, "cannot save state: " + e);
			return false;
		}
		log("saved state to " + path);
		return true;
	}

	public static boolean loadState(String path) {
		Properties state = new Properties();
		try {
			FileInputStream is = new FileInputStream(path);
			state.load(is);
			is.close();
		} catch (IOException e) {
			Log.w(TAG, "cannot load state: " + e);
			return false;
		}
		game = state.getProperty("game");
		held = Integer.parseInt(state.getProperty("held"));
		presses = Integer.parseInt(state.getProperty("presses"));
		log("loaded state from " + path);
		return true;
	}

	public static void setRefreshRate(float rate) {
		refreshRate = rate;
	}

	private static void log(String what) {
		Log.i(TAG, what + ": game=" + (game == null ? null : new File(game).getName()) + " held=" + held + " presses=" + presses + " refreshRate=" + refreshRate);
	}
}
