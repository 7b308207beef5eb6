/*
 * Mutable holder of the seven task fields, each null until set.
 */
package com.sk.model;

/**
 * 下载任务的字段，DownloadTaskInfo从这里复制
 */
public class DownloadTaskInfoBuilder {

	public String id;
	public String packageName;
	public String title;
	public String url;
	public String downloadState;
	public String icon;
	public String isLock;
}
