package com.android.silin.data.zd;

import com.android.silin.data.TO;

import org.json.JSONObject;

/**
 * One goods review: author, creation time, text and an optional picture url.
 */
public class TOComment extends TO {

	public String author;
	public String create;
	public String content;
	public String pic;

	/**
	 * Every field is optional and is left unchanged when its key is missing or null.
	 */
	public void parser(JSONObject json) throws Exception {
		// A reused instance keeps the previous review's value for any key that is absent or null
		// in the new JSON.
		if (!json.isNull("author")) {
			author = json.getString("author");
		}
		if (!json.isNull("create")) {
			create = json.getString("create");
		}
		if (!json.isNull("content")) {
			content = json.getString("content");
		}
		if (!json.isNull("pic")) {
			pic = json.getString("pic");
		}
	}
}
