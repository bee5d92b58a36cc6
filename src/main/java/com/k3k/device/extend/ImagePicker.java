/*
 * Launches the system image picker and answers at once whether it started; the picked image
 * arrives later through onActivityResult, which the manager forwards to every responder. The image
 * is copied into one fixed file in the cache folder. A push of type 101 then carries that file's
 * path in data.path with ret "true", or empty data with ret "false" on cancel or failure.
 */
package com.k3k.device.extend;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.k3k.lib.base.Utils;
import com.k3k.lib.responder.Responder;

import org.json.JSONObject;

import java.io.File;

/**
 * Opens the system's image picker and pushes the path of a copy of the picked image in the app's
 * cache folder, or "false" when the pick is cancelled or unreadable.
 */
public class ImagePicker extends Responder {
	private static final String RESPONDER_NAME = "ImagePicker";

	private static final String KEY_PATH         = "path";

	private static final int REQUEST_TYPE_PICK   = 101;

	// Each pick replaces the previous copy.
	private static final String IMAGE_FILE_NAME = "picked_image";

	@Override
	public String handleRequest(int requestType, JSONObject data) {
		String ret = "false";

		switch (requestType) {
		case REQUEST_TYPE_PICK:
			ret = pick();
			break;

		default:
			break;
		}

		return ret;
	}

	/**
	 * "true" only means an activity was started; when nothing handles ACTION_PICK for images, the
	 * answer is "false" and no push follows.
	 */
	private String pick() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		try {
			// The request type doubles as the request code that onActivityResult looks for.
			mContext.startActivityForResult(intent, REQUEST_TYPE_PICK);
		} catch (ActivityNotFoundException e) {
			return "false";
		}
		return "true";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every responder sees every activity result, so results with other request codes are
		// dropped here.
		if (requestCode != REQUEST_TYPE_PICK) {
			return;
		}

		String path = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			path = copyToCache(data);
		}
		if (path != null) {
			String keys[] = {KEY_PATH};
			Object values[] = {path};
			sendResponse(REQUEST_TYPE_PICK, "true", keys, values);
		} else {
			sendResponse(REQUEST_TYPE_PICK, "false", null, null);
		}
	}

	private String copyToCache(Intent data) {
		String cacheDir = mContext.getCacheDir().getAbsolutePath();
		try {
			// Reads the whole image into memory; any exception, such as a URI the resolver cannot
			// open, falls through to null and so to a "false" push.
			byte[] image = Utils.readStream(mContext.getContentResolver().openInputStream(data.getData()));
			if (Utils.writeFile(cacheDir, IMAGE_FILE_NAME, image)) {
				return cacheDir + File.separator + IMAGE_FILE_NAME;
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected String getName() {
		return RESPONDER_NAME;
	}
}
