package com.k3k.engine;

import android.os.Environment;
import android.os.Looper;

import com.k3k.device.base.DeviceManager;
import com.k3k.lib.responder.ResponderManager;
import com.k3k.sdk.base.SDKManager;
import com.valsavia.bdsrddz.android.baidu.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the game's native engine, sending end: starts the app under Robolectric through its
 * launcher activity, then sends each line of the file named by -Drequests, as
 * "<responder name> <request type> <JSON data>", to the manager that holds the responder, and
 * prints each answer. Run it as the README says; surefire's own test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Engine {
	// The SDK responders' names; every other name goes to DeviceManager.
	private static final List<String> SDK_RESPONDERS = List.of("Amap");

	@Test
	public void run() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("requests")));
		// The device stand-in has its external storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		for (String line : lines) {
			String[] parts = line.trim().split("\\s+", 3);
			if (parts.length < 2 || parts[0].startsWith("#")) {
				continue;
			}
			ResponderManager manager = SDK_RESPONDERS.contains(parts[0]) ? SDKManager.getInstance() : DeviceManager.getInstance();
			String data = parts.length == 3 ? parts[2] : "{}";
			String answer = manager.handleRequest(parts[0], Integer.parseInt(parts[1]), data);
			System.out.println("request: " + line.trim() + "\nanswer:  " + answer);
			shadowOf(Looper.getMainLooper()).idle();
		}
		controller.pause().stop().destroy();
	}
}
