/*
 * Declares the two native entry points that take a JSON response string and a flag; SDKManager
 * sends its pushes through the second.
 */
package com.k3k.lib.base;

/**
 * JNI bridge into the game's native engine, which implements these methods.
 */
public class Helper {
	public static native void nativeSendDeviceResponse(String obj, boolean flag);

	public static native void nativeSendSDKResponse(String obj, boolean flag);
}
