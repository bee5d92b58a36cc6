/*
 * Robolectric tests that launch GameActivity and drive DeviceManager with the engine's request
 * strings. They check both the synchronous answers and the pushes that ShadowHelper collects in
 * its static responses list. That list outlives each test, so launch clears it before the activity
 * is built, and each launch's onCreate gives the singleton managers fresh responders.
 */
package com.k3k.device.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;

import com.k3k.engine.ShadowHelper;
import com.valsavia.bdsrddz.android.baidu.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
	private GameActivity activity;

	@Before
	public void launch() {
		ShadowHelper.responses.clear();
		// Set before launch, so storage reads as mounted from the first call on.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	private static String request(String name, int type, String data) {
		String answer = DeviceManager.getInstance().handleRequest(name, type, data);
		// Runs posted work, such as broadcasts and dialog callbacks, before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return answer;
	}

	@Test
	public void launchPushesForegroundAndAnswersPackageInfo() throws Exception {
		// Launch alone must have pushed an empty-ret type 101 message from Application; the exact
		// match relies on the key order name, type, ret, data in which sendResponse inserts them.
		assertTrue(ShadowHelper.responses.contains("{\"name\":\"Application\",\"type\":101,\"ret\":\"\",\"data\":{}}"));
		JSONObject info = new JSONObject(request("Application", 108, "{}"));
		assertEquals("1.0", info.getString("versionName"));
		assertEquals("com.valsavia.bdsrddz.android.baidu", info.getString("packageName"));
	}

	@Test
	public void unknownResponderTypeOrBadDataAnswersFalse() {
		assertEquals("false", request("Nope", 101, "{}"));
		assertEquals("false", request("Getter", 999, "{}"));
		assertEquals("false", request("Getter", 112, "not json"));
	}

	@Test
	public void getterKeepsUdidAndTempDirOnExternalStorage() {
		// Before any udid is stored the answer is "false"; request 112 stores one and 101 then
		// returns it.
		assertEquals("false", request("Getter", 101, "{}"));
		assertEquals("true", request("Getter", 112, "{\"udid\":\"abc\"}"));
		assertEquals("abc", request("Getter", 101, "{}"));
		String temp = request("Getter", 108, "{}");
		assertTrue(temp.endsWith("zhuoyi/") && new File(temp).isDirectory());

		// Once storage is removed, the temp-folder request answers "false".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("false", request("Getter", 108, "{}"));
	}

	@Test
	public void getterUdidFromDeviceAndPermissionDialogAfterCancel() {
		shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		// Granting the permission is not enough here; request 101 still answers "false".
		assertEquals("false", request("Getter", 101, "{}"));

		assertEquals("false", request("Getter", 114, "{}"));
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling the first dialog must not stop a second 114 from showing a new one.
		first.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		request("Getter", 114, "{}");
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(second != first && second.isShowing());
		second.cancel();
	}

	@Test
	public void getterReadsSystemProperties() {
		ShadowSystemProperties.override("gsm.version.baseband", "M8996");
		ShadowSystemProperties.override("wifi.interface", "wlan0");
		assertEquals("M8996", request("Getter", 109, "{}"));
		assertEquals("wlan0", request("Getter", 111, "{}"));
		// An unset property answers an empty string, not "false".
		ShadowSystemProperties.override("wifi.interface", null);
		assertEquals("", request("Getter", 111, "{}"));
	}

	@Test
	public void vibrateForRequestedTime() {
		assertEquals("true", request("Vibrate", 101, "{\"time\":300}"));
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The shadow vibrator records the 300 ms read from data.time.
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		assertEquals("false", request("Vibrate", 101, "{}"));
	}

	@Test
	public void networkMonitorPushesTypeUntilStopped() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("true", request("NetworkMonitor", 101, "{}"));
		// A second start must not add a receiver, since one broadcast below must yield exactly one
		// push.
		assertEquals("true", request("NetworkMonitor", 101, "{}"));
		// Dropping the earlier pushes puts this broadcast's push at index 0, so the null-network
		// push lands at index 1.
		ShadowHelper.responses.clear();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// TYPE_WIFI is 1, so a connected Wi-Fi network yields data.type 1.
		assertEquals("[{\"name\":\"NetworkMonitor\",\"type\":101,\"ret\":\"\",\"data\":{\"type\":1}}]", ShadowHelper.responses.toString());

		shadowOf(cm).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowHelper.responses.get(1).contains("\"data\":{\"type\":-1}"));

		// After stop no receiver remains, so the size stays at the two pushes from before.
		assertEquals("true", request("NetworkMonitor", 102, "{}"));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowHelper.responses.size());
	}

	@Test
	public void imagePickerCopiesPickedImageToCache() throws Exception {
		assertEquals("true", request("ImagePicker", 101, "{}"));
		ShadowActivity shadow = shadowOf(activity);
		Intent picker = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals("image/*", picker.getType());

		Uri uri = Uri.parse("content://media/external/images/media/7");
		byte[] image = {1, 2, 3, 4};
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
		ShadowHelper.responses.clear();
		// receiveResult reaches onActivityResult synchronously, so the push can be read without
		// idling the looper.
		shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
		JSONObject push = new JSONObject(ShadowHelper.responses.get(0));
		assertEquals("true", push.getString("ret"));
		// The copied file must hold exactly the four bytes that the content resolver served.
		assertArrayEquals(image, Files.readAllBytes(new File(push.getJSONObject("data").getString("path")).toPath()));

		// A cancelled pick with null data gives the "false" push with empty data.
		shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals("{\"name\":\"ImagePicker\",\"type\":101,\"ret\":\"false\",\"data\":{}}", ShadowHelper.responses.get(1));
	}
}
