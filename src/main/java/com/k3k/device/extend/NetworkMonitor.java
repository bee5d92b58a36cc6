/*
 * Registers a connectivity receiver on request 101 and removes it on request 102. While it is
 * registered, each connectivity broadcast triggers a push tagged with type 101 and an empty ret.
 * The push's data.type is the active network's ConnectivityManager type, for example 1 for Wi-Fi.
 * mReceiver is the only state, and it is non-null exactly while a receiver is registered.
 */
package com.k3k.device.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.k3k.lib.responder.Responder;

import org.json.JSONObject;

/**
 * Pushes the active network's type on each connectivity change while started, -1 when none is
 * connected. onDestroy calls stop so the receiver does not outlive the responder.
 */
public class NetworkMonitor extends Responder {
	private static final String RESPONDER_NAME = "NetworkMonitor";

	private static final String KEY_TYPE         = "type";

	private static final int REQUEST_TYPE_START  = 101;
	private static final int REQUEST_TYPE_STOP   = 102;

	private BroadcastReceiver mReceiver = null;

	@Override
	public void onDestroy() {
		stop();
	}

	@Override
	public String handleRequest(int requestType, JSONObject jsonData) {
		String ret = "false";

		switch (requestType) {
		case REQUEST_TYPE_START:
			ret = start();
			break;

		case REQUEST_TYPE_STOP:
			ret = stop();
			break;

		default:
			break;
		}

		return ret;
	}

	private String start() {
		// Repeated start calls register only one receiver and still return "true".
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
						return;
					}

					ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = cm.getActiveNetworkInfo();
					// A network that exists but is not yet connected also gives -1.
					int type = (info != null && info.isConnected()) ? info.getType() : -1;
					String keys[] = {KEY_TYPE};
					Object values[] = {type};
					sendResponse(REQUEST_TYPE_START, "", keys, values);
				}
			};

			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(mReceiver, filter);
		}

		return "true";
	}

	/**
	 * The null check keeps a second stop, or the one from onDestroy, from unregistering twice,
	 * which the platform rejects with an exception; clearing the field lets a later start register
	 * again.
	 */
	private String stop() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		return "true";
	}

	@Override
	protected String getName() {
		return RESPONDER_NAME;
	}
}
