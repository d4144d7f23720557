/*
 * Reads a cart response: the total object gives the goods price and postage, and goods_list
 * becomes a list of TOCart. A missing data object returns early, leaving the result with only its
 * raw string.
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

public class ParserCart implements DataParser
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
		JSONObject data;
		// Returning here leaves result.list, goods_price and postage at their defaults.
		if(!json.isNull("data")) {
			data = json.getJSONObject("data");
		}else {
			return;
		}
		
		if (!data.isNull("total")) 
		{
			JSONObject total = data.getJSONObject("total");

			if (!total.isNull("goods_price")) 
			{
				// The goods price is stored twice, in the inherited tag field and in goods_price.
				result.tag =  total.getString("goods_price");
				result.goods_price =  total.getString("goods_price");
			}

			// Postage stays 0.0 when absent.
			if (!total.isNull("postage")){
				result.postage= total.getDouble("postage");

			}
			LOG.test_1("ParserCart   ----             "+result.postage);
		}
		// Without goods_list, result.list is not assigned; with an empty array it becomes an empty
		// list.
		if (!data.isNull("goods_list"))
		{

			JSONArray goods_list  = data.getJSONArray("goods_list");
			result.list = new ArrayList<>();
			for (int j=0; j<goods_list.length(); j++) 
			{
				JSONObject proObj = goods_list.getJSONObject(j);
				TOCart to = new TOCart();
				to.parser(proObj);
				result.list.add(to);
			}
		}
	}

}
