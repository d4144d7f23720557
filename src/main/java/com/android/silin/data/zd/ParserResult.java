/*
 * Generic response reader that fills a Result from three optional sections: fields under data, the
 * status block, and a top-level response_code. parse builds the JSON from the task text and calls
 * parseData. The data section is read inside a try that drops errors, so a failure there keeps
 * fields set before it, leaves later ones unset, and still lets status and response_code be read.
 */
package com.android.silin.data.zd;

import android.content.Intent;
import android.text.TextUtils;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;

import com.android.silin.App;
import com.android.silin.data.Result;

import org.json.JSONObject;

public class ParserResult implements DataParser {

	@Override
	public DataResult parse(DataTask task) throws Exception {
		Result result = new Result();
		result.resultString = task.resultString;
		JSONObject json = new JSONObject(result.resultString);
		parseData(result, json);
		return result;
	}

	public void parseData(Result result,JSONObject json) throws Exception{
		try {
			if(!json.isNull("data")){
				JSONObject jsonData=json.getJSONObject("data");
				if(!jsonData.isNull("aid")){
					result.aid=jsonData.getString("aid");
				}
				if(!jsonData.isNull("oid")){
					result.oid=jsonData.getString("oid");
				}
				if(!jsonData.isNull("goods_price")){
					result.goods_price=jsonData.getString("goods_price");
				}
				if(!jsonData.isNull("postage")){
					result.postage=jsonData.getDouble("postage");
				}
				// A cart count is saved in preferences under KEY_CART_COUNT and then announced
				// with a broadcast whose action is the same string, so listeners can read the
				// fresh value.
				if(!jsonData.isNull("num")){
					result.num=jsonData.getInt("num");
					App.getPreferenceUtil().setInt("KEY_CART_COUNT", result.num);
					Intent countIntent=new Intent("KEY_CART_COUNT");
					App.get().sendBroadcast(countIntent);
				}
			}
		} catch (Exception e) {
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
				result.error_desc=json1.getString("error_desc");
			}
		}
		if(!json.isNull("response_code")){
			String code=json.getString("response_code");
			// Only the exact string 0000 sets status to 1 and reads count; any other code,
			// including an empty one, is stored in errorMsg with response_msg copied into info.
			if(!TextUtils.isEmpty(code)&&code.equals("0000")){
				result.status=1;
				if(!json.isNull("count")){
					result.count=json.getInt("count");
				}
			}else{
				if(!json.isNull("response_msg")){
					String info=json.getString("response_msg");
					result.info=info;
				}
				result.errorMsg=code;
			}
		}
	}
	
}
