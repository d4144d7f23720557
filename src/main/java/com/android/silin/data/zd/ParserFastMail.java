/*
 * Parses a parcel list: each object in results becomes a TOFastMail, and the top-level more, code
 * and message values are copied when present.
 */
package com.android.silin.data.zd;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.data.Result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserFastMail implements DataParser
{
	@Override
	public DataResult parse(DataTask task) throws Exception 
	{
		Result result = new Result();
		result.resultString = task.resultString;
		LOG.test_1("包裹列表 " + result.resultString );

		JSONObject obj = new JSONObject(result.resultString);
		parseData(result, obj);
		return result;
	}
	
	public void parseData(Result result, JSONObject json) throws Exception 
	{

		// Without results, result.list is not assigned; the other fields are still read.
		if (!json.isNull("results")) 
		{
			result.list = new ArrayList<>();
			JSONArray array = json.getJSONArray("results");
			for (int i=0; i < array.length(); i++) 
			{
				JSONObject obj = array.getJSONObject(i);
				TOFastMail to = new TOFastMail();
				to.parser(obj);
				result.list.add(to);
			}
		}

		// Unlike the comment and goods parsers, more is read from the top level, not from a
		// paginated object.
		if (!json.isNull("more")) 
		{
			result.more = json.getInt("more");
		}

		if (!json.isNull("code")) 
		{
			result.code = json.getInt("code");
		}

		if (!json.isNull("message")) 
		{
			result.message = json.getString("message");
		}

	}

}
