/*
 * Keeps one shared manager, built on the first getInstance through the holder class, so every
 * activity instance reuses it.
 */
package com.k3k.sdk.base;

import com.k3k.lib.base.Helper;
import com.k3k.lib.responder.ResponderManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Singleton manager for the SDK responders, the counterpart of DeviceManager: sendResponse
 * forwards each reply to native code.
 */
public class SDKManager extends ResponderManager {
	/**
	 * Full class names are resolved by reflection: if the responder class is moved or renamed
	 * without updating this string, onCreate logs it and skips it.
	 */
	private static final String[] RESPONDER_LIST = {
		"com.k3k.sdk.amap.SDKAmap"
	};

	private SDKManager() {

	}

	private static class LazyHolder {
		private final static SDKManager INSTANCE = new SDKManager();
	}

	public static SDKManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	@Override
	protected ArrayList<String> getResponderList() {
		return new ArrayList<>(Arrays.asList(RESPONDER_LIST));
	}

	@Override
	public void sendResponse(String obj) {
		Helper.nativeSendSDKResponse(obj, false);
	}
}
