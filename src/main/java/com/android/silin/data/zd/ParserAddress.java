/*
 * Turns the data object of a response into one TOAddress stored as result.to; without data,
 * result.to stays unset.
 */
package com.android.silin.data.zd;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.data.Result;

import org.json.JSONObject;

public class ParserAddress implements DataParser
{
	@Override
	public DataResult parse(DataTask task) throws Exception 
	{
		Result result = new Result();
		result.resultString = task.resultString;
		JSONObject obj = new JSONObject(result.resultString);
		parseData(result, obj);
		return result;
	}
	
	public void parseData(Result result, JSONObject obj) throws Exception 
	{
		LOG.test_1("ParserAddress " + obj);
		// A missing or JSON null data key is not an error; the caller gets a Result with no to.
		if (!obj.isNull("data")) 
		{
			JSONObject addressObj = obj.getJSONObject("data");
			TOAddress to = new TOAddress();
			to.parser(addressObj);
			result.to = to;
		}
	}


}
