/*
 * On process start, after the standard setup, passes the application to DKPlatform's
 * initialization call.
 */
package com.k3k.sdk.baidu;

import android.app.Application;

import com.duoku.platform.single.DKPlatform;

public class MyApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		DKPlatform.getInstance().invokeBDInitApplication(this);
	}
}
