/*
 * Parses a response string as a JSON object, records its qt field, and for some qt values fills a
 * plain DataTO from the nested data object. parse creates the Result and reads qt, then parseData
 * picks the fields to read according to qt.
 */
package com.android.silin.data;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.data.DataTask;
import cc.hj.android.labrary.utils.LOG;

import org.json.JSONObject;

//解析器
public class Parser implements DataParser
{
	@Override
	public DataResult parse(DataTask task) throws Exception {
		Result result = new Result();
		result.resultString = task.resultString;
		
		LOG.t5(" task.resultString: " +  task.resultString );
		// Throws if the string is not a JSON object; the exception propagates to the caller.
		JSONObject obj = new JSONObject(result.resultString);
		
		if (!obj.isNull("qt")) 
		{
			result.qt = obj.getString("qt");
		}
		
		parseData(result, obj);
		
		return result;
	}

	
	public void parseData(Result result, JSONObject obj) throws Exception 
	{
		LOG.test_1("json: " + obj);
		
		// With no qt key, or a JSON null one, result.to stays unset.
		if (result.qt != null) 
		{
			// For the three tdc kinds, the data object's tdc string becomes to.name; a missing
			// data or tdc key throws.
			if (result.qt.equals("tdc") ||  result.qt.equals("notify_tdc")  ||  result.qt.equals("invitation_tdc")) 
			{
				result.to = new DataTO();
				JSONObject tdc = obj.getJSONObject("data");
				result.to.name = tdc.getString("tdc");
			}
			else if (result.qt.equals("log")) 
			{
				// For log, data.result_code becomes to.result_code. Any other qt value leaves
				// result.to unset.
				JSONObject logObj = obj.getJSONObject("data");
				result.to = new DataTO();
				result.to.result_code = logObj.getInt("result_code");
			}
		}
	}
}
