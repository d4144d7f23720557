/*
 * Turns the checkout response body into a Result whose to field holds a TOOrderCreate with the
 * formatted goods price, postage, cart items and delivery address. parse wraps the task's raw text
 * in a JSONObject and hands it to parseData. parseData fills the data part first and the status
 * part second. Errors inside the data part are caught and dropped, so the status codes are still
 * copied when the data block is malformed.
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

public class ParserOrderCreate implements DataParser {

	@Override
	public DataResult parse(DataTask task) throws Exception {
		Result result = new Result();
		result.resultString = task.resultString;
		JSONObject json = new JSONObject(result.resultString);
		parseData(result, json);
		return result;
	}

	public void parseData(Result result,JSONObject json) throws Exception{
		LOG.test_2("结算  ----   "+json);
		// The holder is attached to the result before any parsing, so a partly filled
		// TOOrderCreate is still returned when a later key fails.
		TOOrderCreate to=new TOOrderCreate();
		result.to=to;
		try {
			
			if(!json.isNull("data")){
				JSONObject jdata=json.getJSONObject("data");
				if(!jdata.isNull("total")){
					JSONObject json1=jdata.getJSONObject("total");
					if(!json1.isNull("formated_goods_price")){
						to.goods_price=json1.getString("formated_goods_price");
					}
					if(!json1.isNull("postage")){
						to.postage=json1.getDouble("postage");
					}
				}
				if(!jdata.isNull("goods_list")){
					JSONArray list=jdata.getJSONArray("goods_list");
					// Sized to the array length; each element is parsed by TOCart.parser and kept
					// in server order.
					to.cartList=new ArrayList<TOCart>(list.length());
					for(int i=0;i<list.length();i++){
						TOCart cto=new TOCart();
						JSONObject jtemp=list.getJSONObject(i);
						cto.parser(jtemp);
						to.cartList.add(cto);
					}
				}
				if(!jdata.isNull("consignee")){
					JSONObject jcon=jdata.getJSONObject("consignee");
					to.consignee=new TOAddress();
					to.consignee.parser(jcon);
					// An address lacking a usable name, phone or street is discarded, leaving
					// consignee null.
					if(!to.consignee.isAvailable()){
						to.consignee=null;
					}
				}
			}
		} catch (Exception e) {
		}
		// Read outside the try block, so a malformed status object throws out of parseData and
		// parse.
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
