/*
 * Exercises the download database through the same shared instance AdLauncher uses: saving tasks,
 * picking the first pending task, updating columns by name, looking up by package and upgrading a
 * version-one table. Each task is built from an empty builder with its fields set directly.
 */
package com.sk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sk.AdLauncher;
import com.sk.model.DownloadTaskInfo;
import com.sk.model.DownloadTaskInfoBuilder;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDatabaseHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private DownloadDatabaseHelper helper() {
		return DownloadDatabaseHelper.getInstance(context, AdLauncher.DB_NAME);
	}

	private static DownloadTaskInfo task(String id, String title) {
		DownloadTaskInfo info = new DownloadTaskInfo(new DownloadTaskInfoBuilder());
		info.id = id;
		info.packageName = "com.example.ad" + id;
		info.title = title;
		info.url = "http://ads.example/" + id + ".apk";
		info.icon = "http://ads.example/" + id + ".png";
		info.isLock = "0";
		return info;
	}

	private static HashMap<String, String> fields(String key, String value) {
		HashMap<String, String> h = new HashMap<>();
		h.put(key, value);
		return h;
	}

	@Test
	public void saveTaskInsertsANewIdAndRewritesAnExistingOneAsPending() {
		assertTrue(helper().saveTask(task("5", "Old")) > 0);
		helper().updateTaskFields("5", fields("dowload_state", "1"));
		// With its only task marked as downloading, the lookup returns an object whose id is null
		// rather than null itself.
		assertNull(helper().getDowloadTaskInfo(context, false, "-1").id);

		// Saving an existing id returns -1, yet the row is rewritten: the title becomes New and
		// the task is pending again.
		assertEquals(-1, helper().saveTask(task("5", "New")));
		DownloadTaskInfo info = helper().getDowloadTaskInfo(context, false, "-1");
		assertEquals("5", info.id);
		assertEquals("New", info.title);
		assertEquals("http://ads.example/5.png", info.icon);
	}

	@Test
	public void getDowloadTaskInfoSkipsEmptyIdsAndHoldsBackTasksRetriedTwice() {
		// A row with an empty id is never picked, although it was saved first.
		helper().saveTask(task("", "No id"));
		helper().saveTask(task("7", "Seven"));
		assertEquals("Seven", helper().getDowloadTaskInfo(context, false, "-1").title);
		assertEquals("Seven", helper().getDowloadTaskInfo(context, false, "7").title);

		// A retry count of 2 in the preferences named ad_retry plus the id makes a false flag hold
		// task 7 back; a true flag returns it only when the third argument names the same id, so
		// "8" gets nothing.
		context.getSharedPreferences("ad_retry7", 0).edit().putInt("retry", 2).commit();
		assertNull(helper().getDowloadTaskInfo(context, false, "7").id);
		assertEquals("7", helper().getDowloadTaskInfo(context, true, "7").id);
		assertNull(helper().getDowloadTaskInfo(context, true, "8").id);
	}

	@Test
	public void updateTaskFieldsTakesPaddedKeysAndStateDecidesInstalled() {
		helper().saveTask(task("3", "Three"));
		// The key has spaces around title and still updates that column.
		helper().updateTaskFields("3", fields(" title ", "Renamed"));
		assertEquals("Renamed", helper().getDowloadTaskInfo(context, false, "3").title);

		// The array is id then state; a fresh task has state "0", and isInstalled turns true once
		// state is "1".
		assertArrayEquals(new String[] { "3", "0" }, helper().getTaskIdAndState("com.example.ad3"));
		assertFalse(helper().isInstalled("com.example.ad3"));
		helper().updateTaskFields("3", fields("state", "1"));
		assertArrayEquals(new String[] { "3", "1" }, helper().getTaskIdAndState("com.example.ad3"));
		assertTrue(helper().isInstalled("com.example.ad3"));

		// An unknown package gives two empty strings, not null, and counts as not installed.
		assertArrayEquals(new String[] { "", "" }, helper().getTaskIdAndState("com.example.unknown"));
		assertFalse(helper().isInstalled("com.example.unknown"));
	}

	@Test
	public void aVersionOneDatabaseIsUpgradedToHoldIconAndLock() {
		File file = context.getDatabasePath(AdLauncher.DB_NAME);
		file.getParentFile().mkdirs();
		// Writes a version-one table without icon and lock columns at the helper's path and closes
		// it before the helper opens it, so reading icon and isLock back shows the upgrade added
		// both.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("create table action(id int,package varchar(30),state varchar(2),view int,click int,title varchar(20),url varchar(100),dowload_state varchar(2))");
		old.setVersion(1);
		old.close();

		helper().saveTask(task("9", "Nine"));
		DownloadTaskInfo info = helper().getDowloadTaskInfo(context, false, "-1");
		assertEquals("http://ads.example/9.png", info.icon);
		assertEquals("0", info.isLock);
	}
}
