package com.dalvatia.core.utils;

public class SystemParam {

	private static String appName;

	public static String getAppName() {
		return appName;
	}

	// the configuration hands the setting app.name over at start
	public void setAppName(String name) {
		appName = name;
	}
}
