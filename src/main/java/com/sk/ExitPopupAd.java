/*
 * Builds an exit dialog whose 退出 button tells the host's ExitListener and whose 取消 button closes
 * it; when onStart found a pending task, the dialog also takes its title and a 下载 button that
 * downloads it through AdLauncher.
 */
package com.sk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sk.model.DownloadTaskInfo;
import com.slm.ExitListener;

/**
 * 退出弹窗：询问是否退出，有待下载的任务时一并显示
 */
public class ExitPopupAd extends ActivityDelegate {

	private DownloadTaskInfo info;
	private ExitListener exitListener;
	private AlertDialog dialog;

	public ExitPopupAd(Context context) {
		super(context);
	}

	@Override
	public void onStart() {
		info = AdLauncher.loadFirstTask(context);
	}

	public void prepare() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage("确定要退出吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						// Reads the field at click time, so the listener from the latest show call
						// is the one told.
						exitListener.onExit();
					}
				}).setNegativeButton("取消", null);
		if (info != null) {
			builder.setTitle(info.title).setNeutralButton("下载", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface d, int which) {
					AdLauncher.launch(context);
				}
			});
		}
		dialog = builder.create();
	}

	public void show(ExitListener exitListener) {
		this.exitListener = exitListener;
		// Built only once; later shows reuse this dialog and the task found when it was built.
		if (dialog == null) {
			prepare();
		}
		dialog.show();
	}
}
