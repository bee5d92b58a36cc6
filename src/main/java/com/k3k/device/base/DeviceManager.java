/*
 * Singleton ResponderManager for the device module: it gives its base class the fully qualified
 * class names of six responders, and sends each response string to native code through
 * Helper.nativeSendDeviceResponse with false as the second argument.
 */
package com.k3k.device.base;

import com.k3k.lib.base.Helper;
import com.k3k.lib.responder.ResponderManager;

import java.util.ArrayList;

public class DeviceManager extends ResponderManager {
	private static final String[] RESPONDER_LIST = {
		"com.k3k.device.extend.Getter",
		"com.k3k.device.extend.Application",
		"com.k3k.device.extend.ImagePicker",
		"com.k3k.device.extend.Vibrate",
		"com.k3k.device.extend.BatteryMonitor",
		"com.k3k.device.extend.NetworkMonitor"
	};

	private DeviceManager() {
		
	}

	/**
	 * The holder class is loaded, and the single instance built, only on the first getInstance
	 * call; JVM class initialization makes that creation thread-safe without locking.
	 */
	private static class LazyHolder {
		private final static DeviceManager INSTANCE = new DeviceManager();
	}

	public static DeviceManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	@Override
	protected ArrayList<String> getResponderList() {
		// A new list is built on each call, so a caller that changes it cannot alter
		// RESPONDER_LIST.
		ArrayList<String> responderList = new ArrayList<>();
		for (int i = 0; i < RESPONDER_LIST.length; i++) {
			responderList.add(RESPONDER_LIST[i]);
		}
		return responderList;
	}

	@Override
	public void sendResponse(String obj) {
		Helper.nativeSendDeviceResponse(obj, false);		
	}
		
}
