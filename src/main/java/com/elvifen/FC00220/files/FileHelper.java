/*
 * One-time copy of a bundled asset folder into internal storage: listFiles flattens the tree into
 * paths, and a worker thread copies each one with copy. SettingsManager carries progress and
 * completion back and remembers success in preferences.
 */
package com.elvifen.FC00220.files;

import android.content.Context;
import android.content.res.AssetManager;

import com.elvifen.FC00220.settings.SettingsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileHelper {

	/**
	 * Copies assets/dir/** into the app's files on a thread of its own, once: afterwards
	 * isAssetFileInit() stays true. Progress goes to SettingsManager's handlers, done to its main one.
	 */
	public void extractAssets(final Context context, final String dir) {
		final SettingsManager settingsManager = SettingsManager.getInstance();
		if (settingsManager.isAssetFileInit()) {
			// When already extracted, it returns at once and sends no done message.
			return;
		}
		new Thread() {
			@Override
			public void run() {
				AssetManager assets = context.getAssets();
				ArrayList<String> files = new ArrayList<String>();
				try {
					listFiles(assets, dir, files);
					for (int i = 0; i < files.size(); i++) {
						copy(assets, files.get(i), new File(context.getFilesDir(), files.get(i)));
						// Percent is by file count, not size: 3 files give 33, 66, 100. An empty
						// folder skips the loop and is still marked done.
						settingsManager.sendProgress(SettingsManager.MSG_EXTRACT_PROGRESS, (i + 1) * 100 / files.size());
					}
					// Reached only if every copy succeeded; after an IOException the flag stays
					// false and the next call extracts again.
					settingsManager.setAssetFileInit();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Sent whether or not the copy succeeded.
				settingsManager.sendDone(SettingsManager.MSG_EXTRACT_DONE);
			}
		}.start();
	}

	// As MainMenuActivity counts them, names with a dot are files and the others folders
	private static void listFiles(AssetManager assets, String path, ArrayList<String> files) throws IOException {
		for (String name : assets.list(path)) {
			if (name.contains(".")) {
				// Paths keep the dir prefix, so dir/a.bin lands at dir/a.bin under the files
				// folder.
				files.add(path + "/" + name);
			} else {
				listFiles(assets, path + "/" + name, files);
			}
		}
	}

	private static void copy(AssetManager assets, String path, File target) throws IOException {
		// Missing folders are made first; an existing target is overwritten.
		target.getParentFile().mkdirs();
		InputStream is = assets.open(path);
		OutputStream os = new FileOutputStream(target);
		byte[] buffer = new byte[8192];
		int read;
		while ((read = is.read(buffer)) > 0) {
			os.write(buffer, 0, read);
		}
		os.close();
		is.close();
	}
}
