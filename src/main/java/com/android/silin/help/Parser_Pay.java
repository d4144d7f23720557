/*
 * Parses a payment-request response: optional message and code go onto the result, then
 * TO_Pay.parser reads the same JSON and the TO_Pay is attached as result.to. A response that is
 * not a JSON object throws out of parse.
 */
package com.android.silin.help;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;

import com.android.silin.data.Result;

import org.json.JSONObject;

public class Parser_Pay implements DataParser {

	@Override
	public DataResult parse(DataTask task) throws Exception {
		Result result = new Result();
		result.resultString = task.resultString;
		JSONObject json = new JSONObject(result.resultString);
		parseData(result, json);
		return result;
	}

	public void parseData(Result result, JSONObject json) throws Exception {
		if (!json.isNull("message"))
			result.message = json.getString("message");
		if (!json.isNull("code"))
			result.code = json.getInt("code");

		TO_Pay to = new TO_Pay();
		to.parser(json);
		result.to = to;
	}
}
