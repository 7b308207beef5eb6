/*
 * An Activity that forwards its lifecycle callbacks to an ActivityDelegate and shows start and
 * exit popup ads on a host set through setActivity. Until setActivity is called, the callbacks
 * only log. The Activity overload fills context and the Context overload fills context2; startAd1
 * accepts either, while startAd2 and startAd3 work only with context. The back key is consumed.
 */
package com.sk.shell;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.sk.ActivityDelegate;
import com.sk.AdLauncher;
import com.sk.ExitPopupAd;
import com.sk.StartPopupAd;
import com.sk.download.Logger;
import com.slm.ExitListener;

public class ShellActivity extends Activity {

	public static final boolean isDebug = false;
	private ActivityDelegate curActivity;

	private Activity context;
	private Context context2;

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Reposts itself every 20,000 ms, so once posted it keeps running until removed from
			// the handler.
			handler.postDelayed(runnable, 20 * 1000);

		}
	};

	StartPopupAd startpopupsActivity;

	ExitPopupAd exitpopupsActivity;

	private void lifeCycleMethod(String method) {
		Logger.info("ShellActivity.lifeCycleMethod() " + this + " " + method);
	}

	/**
	 * Prepares the exit popup ahead of time; startAd2 reuses it as long as its context is set and
	 * not finishing.
	 */
	public void initAd2(Activity activity) {
		if (activity == null) {
			System.out.println("initAd2(初始化错误 传入的contex为null)");
			return;
		} else if (activity.isFinishing()) {
			System.out.println("initAd2(初始化错误 传入的contex为fFinishing状态)");
			return;
		}
		exitpopupsActivity = new ExitPopupAd(activity);
		exitpopupsActivity.onCreate(null);
		exitpopupsActivity.onStart();
		exitpopupsActivity.prepare();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// curActivity is null unless setActivity ran before onCreate.
		if (curActivity != null)
			curActivity.onCreate(savedInstanceState);
		lifeCycleMethod("onCreate");
	}

	@Override
	protected void onDestroy() {
		lifeCycleMethod("onDestroy");
		if (curActivity != null) {
			curActivity.onDestroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so it does not finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.info("ShellActivity.onKeyDown(==================eeeeee==================)");
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		lifeCycleMethod("onRestart");
		if (curActivity != null) {
			curActivity.onRestart();
		}
	}

	@Override
	protected void onResume() {
		lifeCycleMethod("onResume");
		if (curActivity != null) {
			curActivity.onResume();
		}
	}

	@Override
	protected void onStart() {
		lifeCycleMethod("onStart");
		if (curActivity != null) {
			curActivity.onStart();
		}
	}

	@Override
	protected void onStop() {
		lifeCycleMethod("onStop");
		if (curActivity != null) {
			curActivity.onStop();
		}
	}

	/**
	 * 
	 * 设置当前Activity，初始化生命周期委托
	 * 
	 * @param activity
	 * 
	 */

	public void setActivity(Activity activity) {
		lifeCycleMethod("setActivity..." + activity);
		this.context = activity;

		curActivity = new ActivityDelegate(activity);
	}

	/**
	 * When only this overload is used, startAd2 and startAd3 find context null and return early.
	 */
	public void setActivity(Context activity) {
		lifeCycleMethod("setActivity..." + activity);
		this.context2 = activity;

		curActivity = new ActivityDelegate(activity);
	}

	public void startAd1() {
		// The start popup is shown with type 1, and then AdLauncher runs, which requires the
		// Activity overload.
		startAd1(1);
		startAd3();
	}

	public void startAd1(int type) {
		if (context == null && context2 == null) {
			System.out.println("startAd1(初始化错误 传入的contex为null)");
			return;
		} else if (context != null && context.isFinishing()) {
			System.out.println("startAd1(初始化错误 传入的contex为fFinishing状态)");
			return;
		}
		// The Activity is preferred when both fields are set.
		Context activity = context == null ? context2 : context;
		startpopupsActivity = new StartPopupAd(activity);
		startpopupsActivity.onCreate(null);
		startpopupsActivity.onStart();
		// type is set after onCreate and onStart but before show reads it.
		startpopupsActivity.type = type;
		startpopupsActivity.show();
	}

	public void startAd2(ExitListener exitListener) {
		if (context == null) {
			System.out.println("startAd2(初始化错误 传入的contex为null)");
			return;
		} else if (context.isFinishing()) {
			System.out.println("startAd2(初始化错误 传入的contex为fFinishing状态)");
			return;
		}
		if (exitpopupsActivity == null) {
			exitpopupsActivity = new ExitPopupAd(context);
			exitpopupsActivity.onCreate(null);
			exitpopupsActivity.onStart();
		}
		// The popup is rebuilt on the current context when its own context is null or finishing.
		// For example, after initAd2 on activity A, A finishes and setActivity(B) is called;
		// startAd2 then creates a new popup on B. The cast assumes the stored context is an
		// Activity.
		if (exitpopupsActivity.context == null) {
			exitpopupsActivity = new ExitPopupAd(context);
			exitpopupsActivity.onCreate(null);
			exitpopupsActivity.onStart();
		} else if (((Activity) exitpopupsActivity.context).isFinishing()) {
			exitpopupsActivity = new ExitPopupAd(context);
			exitpopupsActivity.onCreate(null);
			exitpopupsActivity.onStart();
		}
		exitpopupsActivity.show(exitListener);
	}

	public void startAd3() {
		if (context == null) {
			System.out.println("startAd3(初始化错误 传入的contex为null)");
			return;
		} else if (context.isFinishing()) {
			System.out.println("startAd3(初始化错误 传入的contex为fFinishing状态)");
			return;
		}
		// Runs only when context holds a live Activity.
		AdLauncher.launch(context);
	}
}
