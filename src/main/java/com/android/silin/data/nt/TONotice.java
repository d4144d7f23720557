package com.android.silin.data.nt;

import com.android.silin.data.TO;

import org.json.JSONObject;

/**
 * One system notice. type 2 means the notice is a page at url; otherwise content holds its text.
 */
public class TONotice extends TO {

	public String notice_id;
	public String title;
	public String summary;
	public String publish_date;
	public String url;
	public String content;

	/**
	 * Fields missing or null in the JSON keep their current values.
	 */
	public void parser(JSONObject json) throws Exception {
		// isNull is true for a missing key as well as for JSON null, so a reused instance keeps
		// the previous notice's value for any key the new JSON lacks.
		if (!json.isNull("notice_id")) {
			notice_id = json.getString("notice_id");
		}
		if (!json.isNull("title")) {
			title = json.getString("title");
		}
		if (!json.isNull("summary")) {
			summary = json.getString("summary");
		}
		if (!json.isNull("publish_date")) {
			publish_date = json.getString("publish_date");
		}
		if (!json.isNull("url")) {
			url = json.getString("url");
		}
		if (!json.isNull("content")) {
			content = json.getString("content");
		}
		if (!json.isNull("type")) {
			// type is inherited from TO; getInt throws out of parser when the value is not a
			// number or numeric string.
			type = json.getInt("type");
		}
	}
}
