package com.k3k.engine;

import com.k3k.lib.base.Helper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's native engine, receiving end: under Robolectric, Helper's native methods
 * land here. Each pushed response is printed and kept in order.
 */
@Implements(Helper.class)
public class ShadowHelper {
	public static final List<String> responses = new ArrayList<>();

	@Implementation
	protected static void nativeSendDeviceResponse(String obj, boolean flag) {
		receive("device", obj);
	}

	@Implementation
	protected static void nativeSendSDKResponse(String obj, boolean flag) {
		receive("sdk", obj);
	}

	private static void receive(String from, String obj) {
		System.out.println("push (" + from + "): " + obj);
		responses.add(obj);
	}
}
