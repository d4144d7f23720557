/*
 * Holds one feedback entry or reply, filled from a JSON object. Each key is read only when it is
 * present and not null, so a missing key leaves 0 for numbers and null for strings and images.
 */
package com.android.silin.ui.feedback;

import com.android.silin.data.TO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TO_Feedback extends TO {
	/**
	 * unreply_count : 3 status : 2 feedback_id : 22222222 content : 这是意见内容。
	 * create_date : 201504010820
	 */

	public int unreply_count;

	public String content;
	public String feedback_id;
	public String create_date;
	
	public String create_user;
	public int reply_from;
	public List<String> images;
	public String reply_id;

	public void parser(JSONObject json) throws Exception {
		if (!json.isNull("unreply_count")) {
			unreply_count = json.getInt("unreply_count");
		}
		if (!json.isNull("feedback_id")) {
			feedback_id = json.getString("feedback_id");
		}
		if (!json.isNull("content")) {
			content = json.getString("content");
		}
		if (!json.isNull("create_date")) {
			create_date = json.getString("create_date");
		}
		
		if (!json.isNull("reply_id")) {
			reply_id = json.getString("reply_id");
		}
		if (!json.isNull("create_user")) {
			create_user = json.getString("create_user");
		}
		if (!json.isNull("reply_from")) {
			reply_from = json.getInt("reply_from");
		}
		// images stays null unless the key is present; when it is present, each array element is
		// read as a string.
		if (!json.isNull("images")) {
			images=new ArrayList<String>();
			JSONArray items=json.getJSONArray("images");
			for (int i = 0; i < items.length(); i++) {
				images.add(items.getString(i));
			}
		}
	}

}
