/*
 * Parses a paged list response into result.list, choosing the item type from the value given to
 * the constructor.
 */
package com.android.silin.data.zd;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;

import com.android.silin.data.Result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserOrderList implements DataParser {

	/**
	 * 0 builds TOOrader items and 1 builds TOOraderReturn items; any other value still walks the
	 * array but leaves the list empty.
	 */
	int type=0;
	
	public ParserOrderList(int type){
		this.type=type;
	}
	
	@Override
	public DataResult parse(DataTask task) throws Exception {
		Result result = new Result();
		result.resultString = task.resultString;
		JSONObject json = new JSONObject(result.resultString);
		parseData(result, json);
		return result;
	}

	public void parseData(Result result,JSONObject json) throws Exception{
		// more is copied only when present, so Result's default remains otherwise.
		if(!json.isNull("paginated")){
			JSONObject json1=json.getJSONObject("paginated");
			if(!json1.isNull("more")){
				result.more=json1.getInt("more");
			}
		}
		result.list=new ArrayList();
		// data is required: getJSONArray throws when it is missing or not an array, with
		// result.list already empty at that point.
		JSONArray jar=json.getJSONArray("data");
		for(int i=0;i<jar.length();i++){
			if(type==0){
				TOOrader to=new TOOrader();
				to.parser(jar.getJSONObject(i));
				result.list.add(to);
			}else if(type==1){
				TOOraderReturn rto=new TOOraderReturn();
				rto.parser(jar.getJSONObject(i));
				result.list.add(rto);
			}
		}
	}
}
