/*
 * Responder that keeps launch info taken from incoming intents and answers numbered requests with
 * strings. onCreate and onNewIntent parse each intent into mLaunchInfo, which request 103 reads
 * and request 104 resets. onPause and onResume push background (102) and foreground (101) events
 * through sendResponse. Other requests report whether a package is installed, start another
 * package's launcher activity with optional info, or return this app's package details as a JSON
 * string. Status results are the strings "true" and "false".
 */
package com.k3k.device.extend;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.k3k.lib.responder.Responder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Application extends Responder {
	private static final String RESPONDER_NAME = "Application";

	private static final String KEY_PACKAGE_NAME     = "packageName";
	private static final String KEY_LAUNCH_INFO      = "info";

	private static final int REQUEST_TYPE_ENTER_FOREGROUND  = 101;
	private static final int REQUEST_TYPE_ENTER_BACKGROUND  = 102;
	private static final int REQUEST_TYPE_GET_LAUNCH_INFO   = 103;
	private static final int REQUEST_TYPE_CLEAR_LAUNCH_INFO = 104;
	private static final int REQUEST_TYPE_GET_DEVICE_TOKEN  = 105;
	private static final int REQUEST_TYPE_INSTALL           = 106;
	private static final int REQUEST_TYPE_LAUNCH            = 107;
	private static final int REQUEST_TYPE_PACKAGE_INFO      = 108;
	private static final int REQUEST_TYPE_DEVICE_OPENURL    = 109;

	/**
	 * Holds the latest non-empty launch info; "" means none. Only clearLaunchInfo sets it back to
	 * empty.
	 */
	private String mLaunchInfo = "";

	@Override
	public void onCreate() {
		super.onCreate();

		Intent intent = mContext.getIntent();
		setLaunchInfo(intent);
	}

	@Override
	public void onPause() {
		super.onPause();

		sendResponse(REQUEST_TYPE_ENTER_BACKGROUND, "", null, null);
	}

	@Override
	public void onResume() {
		super.onResume();

		sendResponse(REQUEST_TYPE_ENTER_FOREGROUND, "", null, null);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setLaunchInfo(intent);
	}

	@Override
	public String handleRequest(int requestType, JSONObject data) {
		// Any type without a case here, such as 101, 102 or 109, returns "false".
		String ret = "false";

		switch (requestType) {
		case REQUEST_TYPE_GET_LAUNCH_INFO:
			ret = getLaunchInfo();
			break;

		case REQUEST_TYPE_CLEAR_LAUNCH_INFO:
			ret = clearLaunchInfo();
			break;

		case REQUEST_TYPE_GET_DEVICE_TOKEN:
			ret = getDeviceToken();
			break;

		case REQUEST_TYPE_INSTALL:
			ret = isApplicationInstall(data);
			break;

		case REQUEST_TYPE_LAUNCH:
			ret = launchApplication(data);
			break;

		case REQUEST_TYPE_PACKAGE_INFO:
			ret = getPackageInfo();
			break;

		default:
			break;
		}

		return ret;
	}

	private void setLaunchInfo(Intent intent) {
		String info = "";

		// For a VIEW intent the info is the URI's query string: a URI ending in "?a=1&b=2" gives
		// "a=1&b=2". Any other intent uses the "info" string extra.
		if(Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			if (uri != null) {
				info = uri.getQuery();				
			}
		} else {
			info = intent.getStringExtra(KEY_LAUNCH_INFO);
		}

		// A null or empty result leaves the earlier value in place, so a relaunch that carries no
		// info does not erase info that has not been read yet.
		if (info != null && info.length() > 0) {
			mLaunchInfo = info;
		}
	}

	private String getLaunchInfo() {
		return mLaunchInfo;
	}

	private String clearLaunchInfo() {
		mLaunchInfo = "";
		return "true";
	}

	private String isApplicationInstall(JSONObject data) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			// A missing "packageName" key throws JSONException, and a package that is not
			// installed throws NameNotFoundException. The catch-all turns both into "false".
			String packageName = data.getString(KEY_PACKAGE_NAME);
			if (packageName != null) {
				packageInfo = pm.getPackageInfo(packageName, 0);
				if (packageInfo != null) {
					return "true";
				}
			}
		} catch (Exception e) {
		}
		return "false";
	}

	private String launchApplication(JSONObject data) {
		String packageName = "";
		String info = null;
		String activityName = null;

		try {
			packageName = data.getString(KEY_PACKAGE_NAME);
		} catch (JSONException e) {
			return "false";
		}
		// The info key is optional. When it is missing, info stays null and no extra is added to
		// the launch intent.
		try {
			info = data.getString(KEY_LAUNCH_INFO);
		} catch (JSONException e) {

		}

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager pm = mContext.getPackageManager();
		// All launcher activities on the device are listed, and the one whose package matches is
		// chosen. If a package has several, the last match in the list wins.
		List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mainIntent, 0);
		for (ResolveInfo resolveInfo : resolveInfoList) {
			if (resolveInfo.activityInfo.applicationInfo.packageName.equals(packageName)) {
				activityName = resolveInfo.activityInfo.name;
			}
		}
		if (activityName != null) {
			ComponentName componentName = new ComponentName(packageName, activityName);

			Intent intent = new Intent();
			intent.setComponent(componentName);
			// NEW_TASK opens the target in its own task. SINGLE_TOP reuses the target activity if
			// it is already at the top of that task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (info != null) {
				intent.putExtra(KEY_LAUNCH_INFO, info);
			}
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				return "false";
			}
			return "true";
		} else {
			return "false";
		}
	}

	/**
	 * On success the JSON has versionName, versionCode (as a string), packageName and
	 * applicationLabel. If the lookup fails the result is "{}". If a put fails, the keys already
	 * added are kept.
	 */
	public String getPackageInfo() {
		JSONObject jsonPackage = new JSONObject();

		String packageName = mContext.getPackageName();
		PackageManager pm = mContext.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return jsonPackage.toString();
		}

		if (packageInfo != null) {
			try {
				jsonPackage.put("versionName", packageInfo.versionName);
				jsonPackage.put("versionCode", String.valueOf(packageInfo.versionCode));
				jsonPackage.put("packageName", packageInfo.packageName);
				jsonPackage.put("applicationLabel", pm.getApplicationLabel(packageInfo.applicationInfo).toString());
			} catch (Exception e) {
			}
		}

		return jsonPackage.toString();
	}

	/**
	 * Request 105 always receives an empty string.
	 */
	private String getDeviceToken() {
		return "";
	}

	@Override
	protected String getName() {
		return RESPONDER_NAME;
	}


}
