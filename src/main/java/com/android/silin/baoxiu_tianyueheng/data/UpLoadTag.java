package com.android.silin.baoxiu_tianyueheng.data;

/**
 * Tag of one photo slot in the repair form: url is the local image key ("del" once removed) and
 * status is 1 while the slot holds a photo, 0 when it is free.
 */
public class UpLoadTag {

	private String url;
	private int status;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
