/*
 * Holds the AMap key as a compile-time constant, which is inlined wherever it is read.
 */
package com.k3k.sdk.amap;

public class Constants
{
	// The app's own AMap key goes here; none is shipped.
	public static final String API_KEY = "";
}
