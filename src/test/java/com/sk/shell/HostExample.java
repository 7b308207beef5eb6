/*
 * Walks the host flow once on Robolectric and prints what happens instead of asserting: it seeds
 * two tasks, drives a ShellActivity through the host's lifecycle, shows the start popup, sends the
 * back key, then shows the exit popup and presses exit, whose listener finishes the host activity.
 */
package com.sk.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;

import com.sk.AdLauncher;
import com.sk.download.DownloadDatabaseHelper;
import com.sk.model.DownloadTaskInfo;
import com.sk.model.DownloadTaskInfoBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The example host: plays the host app's loader on Robolectric, and nothing more. Run it with
 * mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	@Test
	public void run() {
		final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

		// Stands in for the ad feed.
		DownloadDatabaseHelper ads = DownloadDatabaseHelper.getInstance(host, AdLauncher.DB_NAME);
		for (String id : new String[] { "1", "2" }) {
			DownloadTaskInfo info = new DownloadTaskInfo(new DownloadTaskInfoBuilder());
			info.id = id;
			info.packageName = "com.example.game" + id;
			info.title = "Sample game " + id;
			info.url = "http://ads.example/game" + id + ".apk";
			ads.saveTask(info);
		}

		// The shell is created directly and given the host activity before onCreate, then gets the
		// host's callbacks in Android's order.
		ShellActivity shell = new ShellActivity();
		shell.setActivity(host);
		shell.onCreate(null);
		shell.onStart();
		shell.onResume();

		shell.startAd1();
		System.out.println("start popup: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// getRequest(0) reads the download that startAd1 enqueued without any button being
		// pressed.
		ShadowDownloadManager downloads = shadowOf((DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE));
		System.out.println("download: " + shadowOf(downloads.getRequest(0)).getUri());

		System.out.println("back key consumed: "
				+ shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		shell.startAd2(() -> host.finish());
		System.out.println("exit popup: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The positive button is 退出; idling the main looper runs the posted click, so the listener
		// has finished the host before isFinishing is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("host finishing: " + host.isFinishing());

		shell.onStop();
		shell.onDestroy();
	}
}
