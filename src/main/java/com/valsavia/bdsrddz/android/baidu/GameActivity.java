/*
 * Forwards each lifecycle callback to the device manager and then the SDK manager; both are
 * singletons, so a recreated activity reuses them and their onCreate swaps in fresh responders.
 */
package com.valsavia.bdsrddz.android.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.k3k.device.base.DeviceManager;
import com.k3k.lib.responder.ResponderManager;
import com.k3k.sdk.base.SDKManager;

/**
 * Launcher activity: hands itself and its lifecycle to the responder managers.
 */
public class GameActivity extends Activity {
	private final ResponderManager[] mManagers = {DeviceManager.getInstance(), SDKManager.getInstance()};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (ResponderManager manager : mManagers) {
			manager.onCreate(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (ResponderManager manager : mManagers) {
			manager.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (ResponderManager manager : mManagers) {
			manager.onPause();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		for (ResponderManager manager : mManagers) {
			manager.onNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed on, so ImagePicker, which started the picker from this activity,
		// receives the picked image here.
		super.onActivityResult(requestCode, resultCode, data);
		for (ResponderManager manager : mManagers) {
			manager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// The managers run before super.onDestroy, so responders such as NetworkMonitor unregister
		// before the activity finishes its own teardown.
		for (ResponderManager manager : mManagers) {
			manager.onDestroy();
		}
		super.onDestroy();
	}
}
