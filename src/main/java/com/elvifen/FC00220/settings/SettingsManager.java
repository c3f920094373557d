/*
 * Singleton that links background workers to screens and holds app-wide flags. sendProgress goes
 * to every added Handler and sendDone only to the one main Handler. The extraction flag lives in
 * default shared preferences, read through the stored context.
 */
package com.elvifen.FC00220.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class SettingsManager {
	/** Progress messages carry the percent in arg1; each progress handler acts only on its own. */
	public static final int MSG_EXTRACT_PROGRESS = 1;
	public static final int MSG_DOWNLOAD_PROGRESS = 2;
	public static final int MSG_EXTRACT_DONE = 3;
	public static final int MSG_DOWNLOAD_DONE = 4;
	private static final String ASSET_FILE_INIT = "asset_file_init";
	private static SettingsManager instance = null;
	/** Set once the update decision has run in this process. */
	public static boolean updateChecked = false;
	/** True: the slot screen saves into a slot. False: it reads one. */
	public boolean saveMode = false;
	/** The save slot the next game screen loads, 0 for none. PlayGameActivity.prepareIntent clears it. */
	public int loadSlot = 0;
	/**
	 * Set by GlobalApplication.onCreate; the preference methods need it.
	 */
	private Context context = null;
	/**
	 * When null, done messages are dropped without error.
	 */
	private Handler mainHandler = null;
	/**
	 * addHandler only appends, so a handler added twice gets each progress message twice.
	 */
	private ArrayList<Handler> handlers = new ArrayList<Handler>();

	public static synchronized SettingsManager getInstance() {
		if (instance == null) {
			instance = new SettingsManager();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setMainHandler(Handler handler) {
		this.mainHandler = handler;
	}

	public void addHandler(Handler handler) {
		handlers.add(handler);
	}

	/** Sends the percent to every added handler. */
	public void sendProgress(int what, int percent) {
		// Iterates a copy so an addHandler during the loop doesn't disturb it.
		for (Handler handler : new ArrayList<Handler>(handlers)) {
			// arg1 carries the percent, and arg2 is always 0.
			handler.obtainMessage(what, percent, 0).sendToTarget();
		}
	}

	public void sendDone(int what) {
		if (mainHandler != null) {
			mainHandler.sendEmptyMessage(what);
		}
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Whether the emu assets were extracted into the app's files. */
	public boolean isAssetFileInit() {
		return preferences().getBoolean(ASSET_FILE_INIT, false);
	}

	public void setAssetFileInit() {
		// commit() writes synchronously, so the flag is stored before the caller goes on to
		// sendDone.
		preferences().edit().putBoolean(ASSET_FILE_INIT, true).commit();
	}
}
