/*
 * Parses a payment-info response into a TOPayInfo held in result.to.
 */
package com.android.silin.data.zd;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.data.Result;

import org.json.JSONObject;

public class ParserPayInfo implements DataParser {

	@Override
	public DataResult parse(DataTask task) throws Exception {
		Result result = new Result();
		result.resultString = task.resultString;
		LOG.test_1("ParserPayInfo  :"+result.resultString);
		JSONObject json = new JSONObject(result.resultString);
		parseData(result, json);
		return result;
	}

	public void parseData(Result result,JSONObject json) throws Exception{
		// A data object is parsed when present; otherwise the whole top-level object goes to
		// TOPayInfo, so both wrapped and flat responses yield a non-null result.to.
		if(!json.isNull("data")){
			JSONObject jData=json.getJSONObject("data");
			TOPayInfo to=new TOPayInfo();
			to.parser(jData);
			result.to=to;
		}else{
			TOPayInfo to=new TOPayInfo();
			to.parser(json);
			result.to=to;
		}
	}
	
}
