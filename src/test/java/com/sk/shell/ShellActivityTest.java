/*
 * Drives ShellActivity against a Robolectric activity and judges the ads by what a user sees and
 * what gets downloaded: dialog titles and messages, URLs queued in the shadow DownloadManager, and
 * how often the exit listener runs. Tasks are seeded in the shared database before the shell
 * starts, and buttons are pressed by their label.
 */
package com.sk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.sk.AdLauncher;
import com.sk.download.DownloadDatabaseHelper;
import com.sk.model.DownloadTaskInfo;
import com.sk.model.DownloadTaskInfoBuilder;
import com.slm.ExitListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class ShellActivityTest {

	private Activity host;
	private ShellActivity shell;
	/**
	 * Raised by listener each time the exit popup's 退出 is pressed.
	 */
	private int exits;
	private final ExitListener listener = () -> exits++;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		shell = new ShellActivity();
	}

	private void saveTask(String id, String title) {
		DownloadTaskInfo info = new DownloadTaskInfo(new DownloadTaskInfoBuilder());
		info.id = id;
		info.packageName = "com.example.ad" + id;
		info.title = title;
		info.url = "http://ads.example/" + id + ".apk";
		DownloadDatabaseHelper.getInstance(host, AdLauncher.DB_NAME).saveTask(info);
	}

	private List<String> enqueuedUrls() {
		ShadowDownloadManager downloads = shadowOf((DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE));
		List<String> urls = new ArrayList<>();
		for (int i = 0; i < downloads.getRequestCount(); i++) {
			urls.add(shadowOf(downloads.getRequest(i)).getUri().toString());
		}
		return urls;
	}

	private static AlertDialog shownDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String shownTitle() {
		return shadowOf(shownDialog()).getTitle().toString();
	}

	/**
	 * Clicks each visible button whose text matches, then idles the main looper because
	 * AlertDialog runs button clicks through a posted message; without the idle, assertions would
	 * run before the click.
	 */
	private static void press(String label) {
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			Button button = shownDialog().getButton(which);
			if (button.getVisibility() == View.VISIBLE && label.equals(button.getText().toString())) {
				button.performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lifecycleIsForwardedAndOnlyTheBackKeyIsConsumed() {
		// This first onCreate comes before any activity is set and must not fail; the rest follow
		// the host's order.
		shell.onCreate(null);
		shell.setActivity(host);
		shell.onCreate(null);
		shell.onStart();
		shell.onResume();
		shell.onRestart();
		shell.onStop();
		shell.onDestroy();
		assertTrue(shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(shell.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void startAdShowsEachPendingTaskInTurnAndItsDownloadButtonDownloadsIt() {
		saveTask("1", "First");
		saveTask("2", "Second");
		shell.setActivity(host);
		shell.startAd1(3);
		assertEquals("First", shownTitle());
		// Downloading First marks it as downloading, so the next call shows Second; once both are
		// taken no dialog appears.
		press("下载");
		assertEquals(Arrays.asList("http://ads.example/1.apk"), enqueuedUrls());
		shell.startAd1(3);
		assertEquals("Second", shownTitle());
		press("下载");
		// Clears the latest dialog so the null check sees that the last call showed nothing, not
		// the earlier Second popup.
		ShadowAlertDialog.reset();
		shell.startAd1(3);
		assertNull(shownDialog());
	}

	@Test
	public void launchDownloadsThePendingTasksOneByOne() {
		saveTask("1", "First");
		saveTask("2", "Second");
		shell.setActivity(host);
		shell.startAd3();
		shell.startAd3();
		// The third call finds no pending task and queues nothing, leaving two URLs in save order.
		shell.startAd3();
		assertEquals(Arrays.asList("http://ads.example/1.apk", "http://ads.example/2.apk"), enqueuedUrls());
	}

	@Test
	public void aShellGivenOnlyAContextShowsTheStartAdButNeitherLaunchesNorShowsTheExitAd() {
		saveTask("1", "First");
		// Given a plain Context instead of an Activity, the start popup still shows, yet nothing
		// is queued and the exit popup neither shows nor tells the listener.
		shell.setActivity((Context) RuntimeEnvironment.getApplication());
		shell.startAd1();
		assertEquals("First", shownTitle());
		assertEquals(0, enqueuedUrls().size());
		ShadowAlertDialog.reset();
		shell.startAd2(listener);
		assertNull(shownDialog());
		assertEquals(0, exits);
	}

	@Test
	public void exitAdShowsTheTaskAndTellsTheListenerOnlyOnExit() {
		saveTask("1", "First");
		shell.setActivity(host);
		shell.initAd2(host);
		shell.startAd2(listener);
		assertEquals("First", shownTitle());
		// 取消 leaves the count at 0, 下载 queues task 1's URL, and only 退出 raises the count to 1.
		press("取消");
		assertEquals(0, exits);
		shell.startAd2(listener);
		press("下载");
		assertEquals(Arrays.asList("http://ads.example/1.apk"), enqueuedUrls());
		shell.startAd2(listener);
		press("退出");
		assertEquals(1, exits);
	}

	@Test
	public void exitAdWithoutAnyTaskStillAsksAndExits() {
		shell.setActivity(host);
		shell.startAd2(listener);
		// With no pending task the popup still asks the exit question.
		assertEquals("确定要退出吗？", shadowOf(shownDialog()).getMessage().toString());
		press("退出");
		assertEquals(1, exits);
	}
}
