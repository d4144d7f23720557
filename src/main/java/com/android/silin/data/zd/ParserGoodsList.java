/*
 * Parses a paged goods list: paginated.more gives the more flag, and each object in the data array
 * becomes a TOGoods in result.list.
 */
package com.android.silin.data.zd;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;

import com.android.silin.data.Result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserGoodsList implements DataParser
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

		// more stays 0 when paginated or its more key is absent.
		if (!json.isNull("paginated"))
		{
			JSONObject pag = json.getJSONObject("paginated");
			if (!pag.isNull("more"))
			{
				result.more = pag.getInt("more");
			}
		}

		// The list is always created before data is read; a missing data key then throws.
		result.list = new ArrayList<>();
		JSONArray array = json.getJSONArray("data");
		for (int i=0; i<array.length(); i++)
		{
			JSONObject proObj = array.getJSONObject(i);
			TOGoods to = new TOGoods();
			to.parser(proObj);
			result.list.add(to);
		}
	}
}
