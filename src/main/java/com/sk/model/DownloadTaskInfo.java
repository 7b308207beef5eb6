/*
 * Plain record of one download task; the constructor copies all seven fields from a
 * DownloadTaskInfoBuilder, and the fields stay public and can be changed afterwards.
 */
package com.sk.model;

/**
 * 下载任务，字段对应action表的列
 */
public class DownloadTaskInfo {

	public String id;
	public String packageName;
	public String title;
	public String url;
	public String downloadState;
	public String icon;
	public String isLock;

	public DownloadTaskInfo(DownloadTaskInfoBuilder builder) {
		this.id = builder.id;
		this.packageName = builder.packageName;
		this.title = builder.title;
		this.url = builder.url;
		this.downloadState = builder.downloadState;
		this.icon = builder.icon;
		this.isLock = builder.isLock;
	}
}
