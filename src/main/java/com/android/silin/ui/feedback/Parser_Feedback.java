/*
 * Turns a JSON response into a Result: response_code "0000" sets status to 1, and any other code
 * is stored in errorMsg, with response_msg copied into info when present. An optional status value
 * goes into feedback_status, and entries from "feedbacks", or from "replys" when that key is
 * missing, become TO_Feedback items in result.list.
 */
package com.android.silin.ui.feedback;

import android.text.TextUtils;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.data.DataTask;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.data.Result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_Feedback implements DataParser {

	@Override
	public DataResult parse(DataTask task) throws Exception {
		Result result = new Result();
		// The raw response text is kept on the result, and the result is also stored on the task.
		result.resultString = task.resultString;
		JSONObject json = new JSONObject(result.resultString);

		parseData(result, json);

		task.dataResult = result;

		return result;
	}

	public void parseData(DataResult result, JSONObject json) throws Exception {

		LOG.test_1("意见反馈     json : "+json);
		// Without a response_code nothing is read, so status, list and the other fields keep their
		// defaults.
		if (!json.isNull("response_code")) {
			String response_code = json.getString("response_code");
			if (!TextUtils.isEmpty(response_code) && response_code.equals("0000"))
				result.status = 1;
			else {
				if (!json.isNull("response_msg")) {
					result.info = json.getString("response_msg");
				}
				result.errorMsg = response_code;
			}
			
			if(!json.isNull("status")){
				result.feedback_status=json.getInt("status");
			}

			if (!json.isNull("feedbacks")) {
				JSONArray items = json.getJSONArray("feedbacks");
				result.list = new ArrayList<DataTO>();
				for (int j = 0; j < items.length(); j++) {
					JSONObject item = items.getJSONObject(j);
					TO_Feedback to = new TO_Feedback();
					to.parser(item);
					result.list.add(to);
				}
			} else if (!json.isNull("replys")) {
				JSONArray items = json.getJSONArray("replys");
				result.list = new ArrayList<DataTO>();
				for (int j = 0; j < items.length(); j++) {
					JSONObject item = items.getJSONObject(j);
					TO_Feedback to = new TO_Feedback();
					to.parser(item);
					result.list.add(to);
				}
			}

		}

	}

}
