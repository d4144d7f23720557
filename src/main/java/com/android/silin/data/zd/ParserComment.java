/*
 * Parses a paged comment list: paginated.more gives the more flag, and each object in the data
 * array becomes a TOComment in result.list.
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

public class ParserComment implements DataParser
{
	@Override
	public DataResult parse(DataTask task) throws Exception
	{
		Result result = new Result();
		result.resultString = task.resultString;
		LOG.test_1("ParserResult:    "+task.resultString);
		JSONObject obj = new JSONObject(result.resultString);
		parseData(result, obj);
		return result;
	}
	
	public void parseData(Result result, JSONObject json) throws Exception
	{
		LOG.test_1("ParserComment " + json);
		// more stays 0 when paginated or its more key is absent.
		if (!json.isNull("paginated")) 
		{
			JSONObject pag = json.getJSONObject("paginated");
			if (!pag.isNull("more")) 
			{
				result.more = pag.getInt("more");
			}
		}

		// The list is always created, but a missing data key then throws.
		result.list = new ArrayList<>();
		JSONArray  comment_list = json.getJSONArray("data");
		for (int i=0; i<comment_list.length(); i++)
		{
			TOComment to = new TOComment();
			JSONObject commentObj = comment_list.getJSONObject(i);
			to.parser(commentObj);
			result.list.add(to);
		}
	}

}
