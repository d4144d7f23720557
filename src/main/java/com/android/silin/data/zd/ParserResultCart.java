/*
 * Reads a cart-update response: the success flag, error code and error text from status, then the
 * real goods count, goods price and postage from data. parse builds the JSON from the task text
 * and delegates to parseData. No try block is used, so a wrong value type throws; because status
 * is read first, its values are already set when a data field fails.
 */
package com.android.silin.data.zd;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.data.Result;

import org.json.JSONObject;

public class ParserResultCart implements DataParser {

	@Override
	public DataResult parse(DataTask task) throws Exception {
		Result result = new Result();
		result.resultString = task.resultString;
		JSONObject json = new JSONObject(result.resultString);
		parseData(result, json);
		return result;
	}

	public void parseData(Result result,JSONObject json) throws Exception{
		LOG.test_1("ParserResult "+json);
		if(!json.isNull("status")){
			JSONObject json1=json.getJSONObject("status");
			if(!json1.isNull("succeed")){
				result.code=json1.getInt("succeed");
			}
			if(!json1.isNull("error_code")){
				result.errorType=json1.getInt("error_code");
			}
			if(!json1.isNull("error_desc")){
				result.error_desc=json1.getString("error_desc");
			}
		}
		
		// Each data field is optional; missing keys leave Result's defaults.
		if(!json.isNull("data")){
			JSONObject json1=json.getJSONObject("data");
			if(!json1.isNull("real_goods_count")){
				result.real_goods_count=json1.getInt("real_goods_count");
			}
			if(!json1.isNull("goods_price")){
				result.goods_price=json1.getString("goods_price");
			}
			if(!json1.isNull("postage")){
				result.postage=json1.getDouble("postage");
			}
		}
	}
	
}
