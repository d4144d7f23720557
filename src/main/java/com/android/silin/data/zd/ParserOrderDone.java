/*
 * Reads the order-placement response into a Result: description, amount and id from
 * data.order_info, a TOPayInfo from data.payinfo placed in result.to, then the success flag, error
 * code and error text from status. parse builds the JSONObject from the task's raw text and
 * delegates to parseData. Nothing here is wrapped in a try, so a missing nested object or a wrong
 * value type throws to the caller.
 */
package com.android.silin.data.zd;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.data.Result;

import org.json.JSONObject;

public class ParserOrderDone implements DataParser {

	@Override
	public DataResult parse(DataTask task) throws Exception {
		Result result = new Result();
		result.resultString = task.resultString;
		JSONObject json = new JSONObject(result.resultString);
		parseData(result, json);
		return result;
	}

	public void parseData(Result result,JSONObject json) throws Exception{
		LOG.test_2("下单： "+json);
		if(!json.isNull("data")){
			JSONObject jdata=json.getJSONObject("data");
			if(!jdata.isNull("order_info")){
				JSONObject orderInfo=jdata.getJSONObject("order_info");
				if(!orderInfo.isNull("desc")){
					result.desc=orderInfo.getString("desc");
				}
				if(!orderInfo.isNull("order_amount")){
					result.money=orderInfo.getDouble("order_amount");
				}
				if(!orderInfo.isNull("order_id")){
					result.order_id=orderInfo.getString("order_id");
				}
			}
			// result.to stays unset when the response carries no payinfo object.
			if(!jdata.isNull("payinfo")){
				TOPayInfo pto=new TOPayInfo();
				pto.parser(jdata.getJSONObject("payinfo"));
				result.to=pto;
			}
		}
		if(!json.isNull("status")){
			JSONObject json1=json.getJSONObject("status");
			if(!json1.isNull("succeed")){
				result.code=json1.getInt("succeed");
			}
			if(!json1.isNull("error_code")){
				result.errorType=json1.getInt("error_code");
			}
			if(!json1.isNull("error_desc")){
				result.errorMsg=json1.getString("error_desc");
			}
		}
	}
	
}
