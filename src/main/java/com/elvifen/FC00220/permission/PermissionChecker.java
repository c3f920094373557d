/*
 * Keeps a context so callers can test the storage-write permission without passing one each time.
 */
package com.elvifen.FC00220.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
	private Context context;

	public PermissionChecker(Context context) {
		this.context = context;
	}

	/** Whether the app may write to external storage. */
	public boolean check() {
		// Anything but PERMISSION_GRANTED gives false.
		return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
}
