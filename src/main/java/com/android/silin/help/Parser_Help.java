/*
 * Parses a customer-service response: an optional token goes to result.str, and each entry of the
 * messages array becomes a TO_Help. Each of those entries is parsed, given status 1, and inserted
 * into the HelpUtil's database. parse also stores the result on the task before returning it.
 */
package com.android.silin.help;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.data.Result;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_Help implements DataParser {

	HelpUtil helpUtil;

	public Parser_Help(HelpUtil util) {
		helpUtil = util;
	}

	@Override
	public DataResult parse(DataTask task) throws Exception {
		Result result = new Result();
		result.resultString = task.resultString;
		JSONObject json = new JSONObject(result.resultString);
		parseData(result, json);
		task.dataResult = result;
		return result;
	}

	public void parseData(DataResult result, JSONObject json) throws Exception {
		LOG.test_help_1(" 客服    json : " + json);
		if (!json.isNull("token"))
			result.str = json.getString("token");

		// A missing messages array leaves the database untouched. Each insert result is only
		// logged, so a failed insert does not stop the loop.
		if (!json.isNull("messages")) {
			JSONArray messages = json.getJSONArray("messages");
			for (int i = 0; i < messages.length(); i++) {
				JSONObject item = messages.getJSONObject(i);
				TO_Help to = new TO_Help();
				to.parse(item);
				to.status = 1;
				boolean is = helpUtil.db.insert(to);
				LOG.test_help_1("插入：" + is);
			}
		}
	}
}
