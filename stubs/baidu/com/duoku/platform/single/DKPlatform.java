package com.duoku.platform.single;

import android.app.Application;

/**
 * Stand-in for Baidu's single-player game platform SDK (billing and sign-in), which no registry
 * serves. It only prints that the app initialised it.
 */
public class DKPlatform {
	private static final DKPlatform INSTANCE = new DKPlatform();

	public static DKPlatform getInstance() {
		return INSTANCE;
	}

	public void invokeBDInitApplication(Application application) {
		System.out.println("DKPlatform stand-in: invokeBDInitApplication(" + application.getPackageName() + ")");
	}
}
