/*
 * Parses an order reply whose data object becomes a TOOrader or a TOOraderReturn, chosen by the
 * type given at construction, and copies status.succeed and status.error_code when present.
 */
package com.android.silin.data.zd;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.data.Result;

import org.json.JSONObject;

public class ParserOrder implements DataParser
{
	/**
	 * 0 selects TOOrader; every other value selects TOOraderReturn.
	 */
	public int type;
	public ParserOrder(int type)
	{
		this.type = type;
	}
	
	@Override
	public DataResult parse(DataTask task) throws Exception 
	{
		Result result = new Result();
		result.resultString = task.resultString;
		JSONObject obj = new JSONObject(result.resultString);
		parseData(result, obj);
		return result;
	}
	
	public void parseData(Result result, JSONObject json) throws Exception 
	{
		LOG.test("订单详情： " + json);
		if (!json.isNull("data")) 
		{
			JSONObject obj = json.getJSONObject("data");
			// Without data, result.to stays unset, but status is still read.
			if (type == 0) 
			{
				TOOrader to = new TOOrader();
				to.parser(obj);
				result.to = to;
			}
			else 
			{
				TOOraderReturn to = new TOOraderReturn();
				to.parser(obj);
				result.to = to;
			}
		}
		
		// succeed goes into code and error_code into errorType; absent keys leave their defaults.
		if (!json.isNull("status")) 
		{
			JSONObject status =  json.getJSONObject("status");
			if (!status.isNull("succeed")) 
			{
				result.code = status.getInt("succeed");
			}
			if (!status.isNull("error_code")) {
				result.errorType = status.getInt("error_code");
			}
		}
	}

}
