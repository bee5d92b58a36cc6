/*
 * Keeps the current activity's responders in a map keyed by each one's getName, the name the
 * engine addresses. onCreate rebuilds that map from the class names that getResponderList gives.
 * The lifecycle methods fan out to every responder in creation order, and handleRequest parses the
 * data and returns the chosen responder's answer. Subclasses decide where sendResponse delivers
 * pushes.
 */
package com.k3k.lib.responder;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Creates the responders that getResponderList names, routes the engine's requests to them by
 * name and forwards the game activity's lifecycle to each.
 */
public abstract class ResponderManager {
	private static final String TAG = "ResponderManager";

	/**
	 * Insertion order fixes the order of lifecycle calls; if two classes share a name, the later
	 * instance replaces the earlier one but keeps the first one's position.
	 */
	private final LinkedHashMap<String, Responder> mResponders = new LinkedHashMap<>();

	protected abstract ArrayList<String> getResponderList();

	public abstract void sendResponse(String obj);

	/**
	 * Builds a fresh set of responders for the activity, so a recreated activity gets new ones.
	 * A listed class that cannot be created is logged and left out.
	 */
	public void onCreate(Activity activity) {
		mResponders.clear();
		for (String className : getResponderList()) {
			try {
				// The class needs a public no-argument constructor; otherwise, or when the class
				// is missing, the ReflectiveOperationException is logged and the class is skipped.
				Responder responder = (Responder) Class.forName(className).newInstance();
				responder.attach(activity, this);
				mResponders.put(responder.getName(), responder);
			} catch (ReflectiveOperationException e) {
				Log.e(TAG, className + ": " + e);
			}
		}
		// Each responder's onCreate runs only after all of them are attached and registered.
		for (Responder responder : mResponders.values()) {
			responder.onCreate();
		}
	}

	public void onResume() {
		for (Responder responder : mResponders.values()) {
			responder.onResume();
		}
	}

	public void onPause() {
		for (Responder responder : mResponders.values()) {
			responder.onPause();
		}
	}

	public void onNewIntent(Intent intent) {
		for (Responder responder : mResponders.values()) {
			responder.onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (Responder responder : mResponders.values()) {
			responder.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onDestroy() {
		for (Responder responder : mResponders.values()) {
			responder.onDestroy();
		}
	}

	/**
	 * The engine's entry: data is a JSON object string. An unknown responder or unparsable data
	 * answers "false".
	 */
	public String handleRequest(String responderName, int requestType, String data) {
		Responder responder = mResponders.get(responderName);
		if (responder == null) {
			return "false";
		}
		try {
			return responder.handleRequest(requestType, new JSONObject(data));
		} catch (JSONException e) {
			return "false";
		}
	}
}
