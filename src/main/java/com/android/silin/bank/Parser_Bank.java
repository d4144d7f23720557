/*
 * Turns a bank-finance JSON response into a Result. The parse method wraps the task's raw string,
 * runs parseData, and stores the result back on the task. parseData first takes status, info and
 * errorMsg from response_code. It then fills either result.list or result.to, depending on which
 * single payload key it finds. Entries under "items" become plain DataTO with a name and id.
 * Entries under the other keys become TO_BankProduct objects, each filled by its own parser
 * method.
 */
package com.android.silin.bank;

import android.text.TextUtils;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.data.DataTask;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.data.Result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_Bank implements DataParser{

	@Override
	public DataResult parse(DataTask userTask) throws Exception {
		Result mResult=new Result();
		mResult.resultString=userTask.resultString;
		JSONObject jsonObject=new JSONObject(mResult.resultString);
		parseData(mResult, jsonObject);
		// The result is attached to the task as well as returned, so code that holds only the task
		// can still reach the parsed result.
		userTask.dataResult=mResult;
		return mResult;
	}
	
	public void parseData(DataResult result,JSONObject json)throws Exception{
		LOG.test_1("银行理财     json : "+json);
		// If response_code is absent or null, nothing is read, not even the payload, and the
		// result keeps its default fields.
		if(!json.isNull("response_code")){
			///////////// 错误信息
			String errorCode=json.getString("response_code");
			// Only the exact string "0000" sets status to 1. Any other code leaves status
			// unchanged, copies the code into errorMsg, and copies response_msg into info when it
			// is present. For example, {"response_code":"1001","response_msg":"x"} gives errorMsg
			// "1001" and info "x". In both cases the payload below is still parsed.
			if(!TextUtils.isEmpty(errorCode)&&errorCode.equals("0000")){
				result.status=1;
			}else{
				if(!json.isNull("response_msg")){
					result.info=json.getString("response_msg");
				}
				result.errorMsg=errorCode;
			}
			/////////// 设置数据
			if(!json.isNull("items")){
			JSONArray jsonArray=	json.getJSONArray("items");
				result.list=new ArrayList<DataTO>();
				for(int i=0;i<jsonArray.length();i++){
					JSONObject obj=jsonArray.getJSONObject(i);
					DataTO to=new DataTO();
					if(!obj.isNull("name")){
						to.name=obj.getString("name");
					}
					if(!obj.isNull("bank_id")){
						// getInt throws if bank_id is not numeric, and that exception ends the
						// whole parse.
						to.tid = obj.getInt("bank_id");
					}
					result.list.add(to);
				}
			}else if(!json.isNull("products")){
				LOG.test_1("000");
				
				JSONArray jsonArray=	json.getJSONArray("products");
				result.list=new ArrayList<DataTO>();
				for(int i=0;i<jsonArray.length();i++){
					JSONObject obj=jsonArray.getJSONObject(i);
					TO_BankProduct to=new TO_BankProduct();
					to.parser(obj);
					result.list.add(to);
				}
			}else if(!json.isNull("product")){
				JSONObject obj=	json.getJSONObject("product");
				TO_BankProduct to=new TO_BankProduct();
				to.parser(obj);
				result.to=to;
			}else if(!json.isNull("orders")){
				JSONArray jsonArray=	json.getJSONArray("orders");
				result.list=new ArrayList<DataTO>();
				for(int i=0;i<jsonArray.length();i++){
					JSONObject obj=jsonArray.getJSONObject(i);
					TO_BankProduct to=new TO_BankProduct();
					to.parser(obj);
					result.list.add(to);
				}
			}else if(!json.isNull("order")){
				JSONObject obj=	json.getJSONObject("order");
				TO_BankProduct to=new TO_BankProduct();
				to.parser(obj);
				result.to=to;
			}
		}
	}
}
