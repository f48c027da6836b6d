/*
 * Groups an app's name, version name, version code and package name as public fields.
 */
package com.belnodex.wallet.entity;

public class AppInfo {
	/**
	 * 程序在Market上的名称。
	 */
	public String appName;

	/**
	 * 程序在Market上的版本名称。
	 */
	public String versionName;

	/**
	 * 程序在Market上的版本号码。
	 */
	public int versionCode;

	/**
	 * 对应的包。
	 */
	public String packageName;
}
