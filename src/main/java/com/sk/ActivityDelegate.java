/*
 * Holds the context and gives empty lifecycle callbacks; subclasses override the ones they need
 * and reach the context the constructor stored.
 */
package com.sk;

import android.content.Context;
import android.os.Bundle;

/**
 * 插件中类似Activity的类的基类，ShellActivity把宿主的生命周期转给它
 */
public class ActivityDelegate {

	public Context context;

	public ActivityDelegate(Context context) {
		this.context = context;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
