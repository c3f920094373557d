/*
 * Singleton used by the logo screen and the menu. checkVersion reads the server's version line and
 * sets newVersionState and updateMode. startDownload copies the package to files/update.apk on its
 * own thread and reports through SettingsManager. startUpdate then opens that file with the
 * system, or the server address when there is no file.
 */
package com.elvifen.FC00220.cache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.elvifen.FC00220.R;
import com.elvifen.FC00220.settings.SettingsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The version check against the update server, and the update package: downloaded, or handed to
 * the system by its address. The server's "version" file holds one line: versionCode updateMode.
 */
public class CacheManager {
	private static final String TAG = "CacheManager";
	private static CacheManager instance = null;
	/** Set when the server offers a newer versionCode than the installed one. */
	public boolean newVersionState = false;
	/** Set by ExitActivity; MainMenuActivity.onResume then exits the app. */
	public boolean exitRequested = false;
	private int updateMode = 0;
	/**
	 * Non-null only once a download finished without an exception; startUpdate prefers it.
	 */
	private File downloadedFile = null;

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	private static URLConnection open(Context context, String name) throws Exception {
		URLConnection connection = new URL(context.getString(R.string.update_url) + name).openConnection();
		// Connect and read each give up after 5 seconds, which reaches the callers as an
		// exception.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		return connection;
	}

	public void checkVersion(Context context, String versionName) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(open(context, "version").getInputStream()));
			// Example: the line "12 1" gives line[0] "12" and line[1] "1". An empty reply, a
			// missing second field or a non-number throws before any state changes, and the catch
			// only logs.
			String[] line = reader.readLine().trim().split("\\s+");
			reader.close();
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			int offered = Integer.parseInt(line[0]);
			Log.i(TAG, "installed " + versionName + " (" + installed + "), server offers " + offered + " mode " + line[1]);
			// With 10 installed and 12 offered, the version is newer, so the mode is read; with 10
			// offered, nothing changes. No later check clears newVersionState again.
			if (offered > installed) {
				updateMode = Integer.parseInt(line[1]);
				newVersionState = true;
			}
		} catch (Exception e) {
			Log.w(TAG, "version check failed: " + e);
		}
	}

	/** The update mode the server gave with a newer version, 0 when none. */
	public int getUpdateMode(Context context) {
		return updateMode;
	}

	/** Downloads the package on a thread of its own; progress to SettingsManager's handlers, done to its main one. */
	public void startDownload(final Context context) {
		new Thread() {
			@Override
			public void run() {
				SettingsManager settingsManager = SettingsManager.getInstance();
				File file = new File(context.getFilesDir(), "update.apk");
				try {
					URLConnection connection = open(context, "update.apk");
					// -1 when the server sends no length; every progress message then carries 0.
					long length = connection.getContentLength();
					InputStream is = connection.getInputStream();
					OutputStream os = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long done = 0;
					int read;
					while ((read = is.read(buffer)) > 0) {
						os.write(buffer, 0, read);
						done += read;
						// Example: 40960 of 409600 bytes gives 10; done is a long, so the product
						// cannot overflow int.
						settingsManager.sendProgress(SettingsManager.MSG_DOWNLOAD_PROGRESS, length > 0 ? (int) (done * 100 / length) : 0);
					}
					os.close();
					is.close();
					// The installer reads the package from outside this app
					file.setReadable(true, false);
					// Set only after the copy finished without an exception.
					downloadedFile = file;
				} catch (Exception e) {
					Log.w(TAG, "download failed: " + e);
					// The partial file is removed and downloadedFile keeps its earlier value.
					file.delete();
				}
				// Sent on success and on failure alike.
				settingsManager.sendDone(SettingsManager.MSG_DOWNLOAD_DONE);
			}
		}.start();
	}

	/** Hands the newest package to the system: the downloaded file if there is one, else its address. */
	public void startUpdate(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (downloadedFile != null) {
			// The package MIME type routes the file to the system's installer.
			intent.setDataAndType(Uri.fromFile(downloadedFile), "application/vnd.android.package-archive");
		} else {
			// Without a download, the package's address goes to whatever app views it.
			intent.setData(Uri.parse(context.getString(R.string.update_url) + "update.apk"));
		}
		// Required when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
