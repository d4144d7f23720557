/*
 * Parses a content array of address objects into a list of TOAddress on the result.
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

public class ParserAddressList implements DataParser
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
	
	public void parseData(Result result, JSONObject json) throws Exception 
	{
		LOG.test_1("ParserAddressList " + json);
		// Without content, result.list is never assigned; with an empty array it becomes an empty
		// list.
		if (!json.isNull("content")) 
		{
			result.list = new ArrayList<>();
			JSONArray arr = json.getJSONArray("content");
			
			// Entries keep the array's order; a non-object entry throws and stops parsing.
			for (int i=0; i<arr.length(); i++) 
			{
				TOAddress to = new TOAddress();
				to.parser(arr.getJSONObject(i));
				result.list.add(to);
			}
		}
	}

}
