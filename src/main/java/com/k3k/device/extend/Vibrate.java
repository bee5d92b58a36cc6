/*
 * Request 101 vibrates for data.time milliseconds and 102 cancels any running vibration; both
 * fetch the vibrator service afresh on each call through getVibrator.
 */
package com.k3k.device.extend;

import android.content.Context;
import android.os.Vibrator;

import com.k3k.lib.responder.Responder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vibrates the device for the requested time, or cancels a vibration.
 */
public class Vibrate extends Responder {
	private static final String RESPONDER_NAME = "Vibrate";

	private static final String KEY_TIME           = "time";

	private static final int REQUEST_TYPE_VIBRATE  = 101;
	private static final int REQUEST_TYPE_CANCEL   = 102;

	@Override
	public String handleRequest(int requestType, JSONObject data) {
		String ret = "false";

		switch (requestType) {
		case REQUEST_TYPE_VIBRATE:
			ret = vibrate(data);
			break;

		case REQUEST_TYPE_CANCEL:
			getVibrator().cancel();
			ret = "true";
			break;

		default:
			break;
		}

		return ret;
	}

	private String vibrate(JSONObject data) {
		// getLong also accepts a numeric string, so {"time":"300"} vibrates for 300 ms; a value
		// that is not a number throws and answers "false" as well.
		try {
			// A missing "time" key returns "false".
			getVibrator().vibrate(data.getLong(KEY_TIME));
		} catch (JSONException e) {
			return "false";
		}
		return "true";
	}

	private Vibrator getVibrator() {
		return (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	protected String getName() {
		return RESPONDER_NAME;
	}
}
