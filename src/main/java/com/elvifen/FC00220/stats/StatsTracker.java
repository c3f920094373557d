/*
 * Sends one analytics event carrying a single key-value pair; each call builds a new one-entry map
 * and hands it to the analytics SDK.
 */
package com.elvifen.FC00220.stats;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StatsTracker {

	/** Records the event with one key and value through the analytics SDK. */
	public void trackEvent(Context context, String eventId, String key, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		MobclickAgent.onEvent(context, eventId, map);
	}
}
