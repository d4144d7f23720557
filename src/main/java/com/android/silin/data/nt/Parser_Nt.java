/*
 * Parses a notification response: response_code 0000 sets status to 1, any other code is stored as
 * errorMsg with response_msg as info, and account and tags are copied when present. A notices
 * array becomes a list of TONotice, while a single notice object becomes result.to instead. Unlike
 * the other parsers shown, parse also stores the result on the task.
 */
package com.android.silin.data.nt;

import android.text.TextUtils;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.data.Result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_Nt implements DataParser
{
	@Override
	public DataResult parse(DataTask task) throws Exception 
	{
		Result result = new Result();
		result.resultString = task.resultString;
		
		JSONObject obj = new JSONObject(result.resultString);
		parseData(result, obj);
		
		// The result is stored on the task as well as returned.
		task.dataResult = result;
		return result;
	}

	public void parseData(DataResult result, JSONObject json) throws Exception 
	{
		LOG.test_1("json: " + json);
		// Without a response_code key nothing else is read, even if account, tags or notices are
		// present.
		if (!json.isNull("response_code")) 
		{
			String response_code = json.getString("response_code");
			
			// Only the exact string 0000 counts as success; an empty code takes the error branch.
			if (!TextUtils.isEmpty(response_code) && response_code.equals("0000")) 
			{
				result.status = 1;
			}
			else 
			{
				if (!json.isNull("response_msg")) 
				{
					result.info = json.getString("response_msg");
				}
				// errorMsg holds the failing code itself, while info holds the message text if one
				// was sent.
				result.errorMsg = response_code;
			}

			if (!json.isNull("account")) 
			{
				result.account = json.getString("account");
			}
			
			// Tags are read as strings; an empty array yields an empty list, not null.
			if (!json.isNull("tags")) 
			{
				JSONArray array = json.getJSONArray("tags");
				result.tags = new ArrayList<>();
				for (int i=0; i<array.length(); i++) 
				{
					result.tags.add(array.getString(i));
				}
			}
			
			// When both notices and notice are present, only the array is read and result.to stays
			// unset.
			if (!json.isNull("notices")) 
			{
				// 如果是多组
				JSONArray noticearray = json.getJSONArray("notices");
				result.list = new ArrayList<>();
				for (int j=0; j<noticearray.length(); j++) 
				{
					JSONObject notice = noticearray.getJSONObject(j);
					
					TONotice to = new TONotice();
					to.parser(notice);

					result.list.add(to);
				}
			}
			else if (!json.isNull("notice")) 
			{
				// 如果是一组
				JSONObject notice = json.getJSONObject("notice");
				TONotice to = new TONotice();
				to.parser(notice);
				result.to = to;
			}
		}
	}
}
