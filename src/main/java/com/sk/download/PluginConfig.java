/*
 * Gives the locations of a plugin jar and dex inside the app's private files directory, and a
 * fixed version string that Logger puts on each file line.
 */
package com.sk.download;

import android.content.Context;

import java.io.File;

/**
 * 插件jar包、dex文件路径以及版本号
 */
public class PluginConfig {

	public static String jarFileName = "pi.jar";
	public static String dexFileName = "pi.dex";

	public static File getJarFile(Context context) {
		String path = context.getFilesDir() + "/" + jarFileName;
		return new File(path);
	}

	public static File getDexFile(Context context) {
		String path = context.getFilesDir() + "/" + dexFileName;
		return new File(path);
	}

	public static String getVersion() {
		return "201308293.2.12";
	}
}
