/*
 * Robolectric tests for the Amap responder through SDKManager: a start request answers "true" at
 * once, and the location result or error arrives later as a push of type 103.
 */
package com.k3k.sdk.base;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.k3k.engine.ShadowHelper;
import com.valsavia.bdsrddz.android.baidu.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
	private GameActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		ShadowHelper.responses.clear();
	}

	private static String request(int type, String data) {
		return SDKManager.getInstance().handleRequest("Amap", type, data);
	}

	/**
	 * The SDK works on its own thread: waits a bounded time for its push, running device each
	 * round (the fix is sent again until the SDK has registered for it).
	 */
	private static JSONObject awaitPush(Runnable device) throws Exception {
		// At most 100 rounds run, and each advances the main looper by 100 ms of simulated time
		// and sleeps 20 ms. If no push ever arrives, the test fails after about 2 s of sleeping,
		// when remove(0) throws on the empty list.
		for (int i = 0; i < 100 && ShadowHelper.responses.isEmpty(); i++) {
			device.run();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		return new JSONObject(ShadowHelper.responses.remove(0));
	}

	@Test
	public void locationPushesFixOrError() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// Mode 2 without GPS, before any provider is enabled below, must end in an error push with
		// ret "13".
		assertEquals("true", request(101, "{\"mode\":2,\"gps\":false,\"cache\":false,\"address\":false,\"interval\":200}"));
		JSONObject failed = awaitPush(() -> {});
		assertEquals(103, failed.getInt("type"));
		assertEquals("13", failed.getString("ret"));
		// Stops the first run, then clears any late pushes so the next awaitPush sees only the
		// second run.
		assertEquals("true", request(102, "{}"));
		ShadowHelper.responses.clear();

		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadowLm = shadowOf(lm);
		shadowLm.setLocationEnabled(true);
		shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertEquals("true", request(101, "{\"mode\":1,\"gps\":true,\"cache\":false,\"address\":false,\"interval\":200}"));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		JSONObject push = awaitPush(() -> shadowLm.simulateLocation(fix));
		assertEquals(103, push.getInt("type"));
		// A success push has ret "0" and data with the fix's provider and coordinates, checked to
		// within 0.01 degrees.
		assertEquals("0", push.getString("ret"));
		JSONObject data = push.getJSONObject("data");
		assertEquals(1, data.getInt("type"));
		assertEquals("gps", data.getString("provider"));
		assertEquals(39.9, data.getDouble("latitude"), 0.01);
		assertEquals(116.4, data.getDouble("longitude"), 0.01);
	}

	@Test
	public void dispatchRules() {
		// A stop before any start answers "false", and so do request types 1 through 5 and 103.
		assertEquals("false", request(102, "{}"));
		for (int uid = 1; uid <= 5; uid++) {
			assertEquals("false", request(uid, "{}"));
		}
		assertEquals("false", request(103, "{}"));
		// A start whose data lacks cache, address and interval also answers "false".
		assertEquals("false", request(101, "{\"mode\":1,\"gps\":true}"));
	}
}
