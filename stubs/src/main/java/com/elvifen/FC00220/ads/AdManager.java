package com.elvifen.FC00220.ads;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ads. The logo screen only
 * takes the instance.
 */
public final class AdManager {
	private static AdManager instance = null;

	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}
}
