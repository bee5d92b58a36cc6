/*
 * Responder that, on request 101, registers a receiver for battery-changed broadcasts and pushes
 * each battery percentage as a "level" response under type 101. Request 102 or onDestroy
 * unregisters the receiver. Start and stop both return "true" whether or not a receiver was
 * already present.
 */
package com.k3k.device.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.k3k.lib.responder.Responder;

import org.json.JSONObject;

public class BatteryMonitor extends Responder {
	private static final String RESPONDER_NAME = "BatteryMonitor";

	private static final String KEY_LEVEL        = "level";

	private static final int REQUEST_TYPE_START  = 101;
	private static final int REQUEST_TYPE_STOP   = 102;

	/**
	 * Non-null exactly while registered; start and stop check it so that the receiver is never
	 * registered or unregistered twice.
	 */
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
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (!action.equals(Intent.ACTION_BATTERY_CHANGED)) {
						return;
					}

					int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
					int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
					// The -1 defaults mean the extra was absent. A scale of 0 would divide by zero
					// in the next line.
					if (level == -1 || scale == -1 || scale == 0) {
						return;
					}
					// The percentage uses integer division: level 45 on scale 50 gives 4500 / 50 =
					// 90. Fractions are cut off, so 2 on scale 3 gives 66.
					int value = level * 100 / scale;
					String keys[] = {KEY_LEVEL};
					Object values[] = {value};
					sendResponse(REQUEST_TYPE_START, "", keys, values);
				}
			};

			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// Battery-changed is a sticky broadcast, so registering delivers the current state at
			// once, followed by later changes.
			mContext.registerReceiver(mReceiver, filter);
		}

		return "true";
	}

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
