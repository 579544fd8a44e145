/*
 * Relays system connectivity-change broadcasts to every listener in a shared static list, calling
 * each one's onNetChange in registration order.
 */
package com.quaviro.heihei.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class NetBroadcastReceiver extends BroadcastReceiver {

	private static String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
	public static ArrayList<NetChangeListener> listeners = new ArrayList<>();

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals(connectivityAction)) {
			if (listeners.size() > 0) {
				for (NetChangeListener listener : listeners) {
					listener.onNetChange();
				}
			}
		}
	}

	/**
	 * Duplicates are not filtered, so a listener added twice fires twice per broadcast.
	 */
	public static void addListener(NetChangeListener listener) {
		listeners.add(listener);
	}

	public interface NetChangeListener {
		public void onNetChange();
	}
}
