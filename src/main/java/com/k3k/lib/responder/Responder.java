/*
 * Base class for every responder. The manager creates each one by reflection, then calls attach
 * and onCreate, and after that requests reach handleRequest, whose string is the synchronous
 * answer. Later events go out through sendResponse, and the lifecycle hooks do nothing unless
 * overridden.
 */
package com.k3k.lib.responder;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One named handler of the engine's requests. Its ResponderManager creates it, hands it the game's
 * activity and forwards the activity's lifecycle; sendResponse pushes a reply back through that
 * manager.
 */
public abstract class Responder {
	/**
	 * Null until attach; subclasses use it for system services and for starting activities.
	 */
	protected Activity mContext;

	private ResponderManager mManager;

	void attach(Activity activity, ResponderManager manager) {
		mContext = activity;
		mManager = manager;
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
	}

	public abstract String handleRequest(int requestType, JSONObject data);

	protected abstract String getName();

	/**
	 * Pushes {"name", "type", "ret", "data"} to the engine, data pairing keys and values by index.
	 * Null arrays give an empty data object.
	 */
	protected void sendResponse(int requestType, String ret, String[] keys, Object[] values) {
		JSONObject response = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// values must hold at least as many entries as keys, and extra values are dropped. A
			// JSONException, for example from a null key, is logged under the responder's name and
			// the push is skipped.
			if (keys != null && values != null) {
				for (int i = 0; i < keys.length; i++) {
					data.put(keys[i], values[i]);
				}
			}
			response.put("name", getName());
			response.put("type", requestType);
			response.put("ret", ret);
			response.put("data", data);
		} catch (JSONException e) {
			Log.e(getName(), e.toString());
			return;
		}
		mManager.sendResponse(response.toString());
	}
}
