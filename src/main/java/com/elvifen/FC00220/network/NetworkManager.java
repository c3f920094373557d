/*
 * checkNetwork maps the active network's type to one of four codes and stores it in the static
 * netState, which callers read afterwards; the singleton only provides the method.
 */
package com.elvifen.FC00220.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {
	public static final int WIFI = 1001;
	public static final int MOBILE = 1002;
	public static final int NONE = 1003;
	public static final int ETHERNET = 1004;
	/** The state the last check found: WIFI, MOBILE, NONE or ETHERNET. */
	public static int netState = NONE;
	private static NetworkManager instance = null;

	public static synchronized NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	public void checkNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			// No active network, or one that is not connected, counts as NONE.
			netState = NONE;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			netState = WIFI;
		} else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
			netState = ETHERNET;
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			netState = MOBILE;
		} else {
			// Any other type, such as Bluetooth or VPN, also counts as NONE.
			netState = NONE;
		}
	}
}
