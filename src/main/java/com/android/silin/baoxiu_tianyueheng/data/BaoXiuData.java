package com.android.silin.baoxiu_tianyueheng.data;

import java.io.Serializable;

/**
 * One shape for a page of repair tasks and for each task in it: a page fills content and
 * totalPages, a task fills the other fields. Serializable so a task can travel in an Intent extra.
 */
public class BaoXiuData implements Serializable {

	private static final long serialVersionUID = 1L;

	private BaoXiuData[] content;
	private int totalPages;

	private String taskGuid;
	private String description;
	private int id;
	private String gmtCreate;
	private String taskStatus;
	private String taskStatusDesc;

	public BaoXiuData[] getContent() {
		return content;
	}

	public void setContent(BaoXiuData[] content) {
		this.content = content;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public String getTaskGuid() {
		return taskGuid;
	}

	public void setTaskGuid(String taskGuid) {
		this.taskGuid = taskGuid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getTaskStatusDesc() {
		return taskStatusDesc;
	}

	public void setTaskStatusDesc(String taskStatusDesc) {
		this.taskStatusDesc = taskStatusDesc;
	}
}
