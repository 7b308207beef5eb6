/*
 * Shows the first pending task found in onStart as a dialog titled with that task, whose 下载 button
 * downloads it through AdLauncher and whose 关闭 button closes it.
 */
package com.sk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sk.download.Logger;
import com.sk.model.DownloadTaskInfo;

/**
 * 开屏弹窗广告：显示第一个待下载的任务
 */
public class StartPopupAd extends ActivityDelegate {

	/** AlertDialog's theme number; 1 is THEME_TRADITIONAL. */
	public int type;
	private DownloadTaskInfo info;

	public StartPopupAd(Context context) {
		super(context);
	}

	@Override
	public void onStart() {
		// Must run before show; otherwise info stays null and show only logs.
		info = AdLauncher.loadFirstTask(context);
	}

	public void show() {
		if (info == null) {
			Logger.info("StartPopupAd.show(没有待显示的广告)");
			return;
		}
		new AlertDialog.Builder(context, type).setTitle(info.title)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AdLauncher.launch(context);
					}
				}).setNegativeButton("关闭", null).show();
	}
}
