package com.sk;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.sk.download.DownloadDatabaseHelper;
import com.sk.download.Logger;
import com.sk.model.DownloadTaskInfo;

import java.util.HashMap;

/**
 * 开始下载第一个待下载的广告任务
 */
public class AdLauncher {

	/** The database file that the plug-in's classes share. */
	public static final String DB_NAME = "download.db";

	/**
	 * The first pending task, or null when there is none.
	 */
	static DownloadTaskInfo loadFirstTask(Context context) {
		DownloadTaskInfo info = DownloadDatabaseHelper.getInstance(context, DB_NAME).getDowloadTaskInfo(context,
				false, "-1");
		return info.id == null ? null : info;
	}

	/**
	 * Hands the first pending task's url to DownloadManager and marks the task as downloading
	 * (dowload_state "1"), so the next launch takes the next task.
	 */
	public static void launch(Context context) {
		DownloadTaskInfo info = loadFirstTask(context);
		if (info == null) {
			Logger.info("AdLauncher.launch(没有待下载的任务)");
			return;
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.url));
		request.setTitle(info.title);
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManager.enqueue(request);
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("dowload_state", "1");
		DownloadDatabaseHelper.getInstance(context, DB_NAME).updateTaskFields(info.id, fields);
	}
}
