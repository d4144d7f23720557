/*
 * Parses a goods detail reply: the data object becomes one TOGoods stored as result.to.
 */
package com.android.silin.data.zd;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.data.Result;

import org.json.JSONObject;

public class ParserGoods implements DataParser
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
		LOG.test_1("商品详情:" + json);
		

		TOGoods to = new TOGoods();
		// A missing data key throws, so result.to is set only when data is present.
		JSONObject object = json.getJSONObject("data");
		to.parser(object);


		result.to = to;

	}
}
