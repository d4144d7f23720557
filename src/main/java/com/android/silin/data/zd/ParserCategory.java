/*
 * Parses a category tree: the data array becomes the children of one root TOCategory stored as
 * result.to. parseCategory walks each level and calls itself for every children array, linking
 * each node back to its parent through pto.
 */
package com.android.silin.data.zd;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.data.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserCategory implements DataParser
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
		LOG.test_1("ParserCategory: " + json);
		TOCategory to = new TOCategory();

		// A missing data key throws, unlike most other parsers here.
		JSONArray jArray = json.getJSONArray("data");
		to.list = parseCategory(to, jArray);


		result.to = to;
	}

	/**
	 * Builds one TOCategory per array entry, sets pto to the given parent, and recurses into
	 * children, so the depth of the tree follows the JSON nesting.
	 */
	public List<TOCategory> parseCategory(TOCategory pto, JSONArray jArray) throws Exception
	{
		List<TOCategory> list = new ArrayList<TOCategory>(jArray.length());
		for (int i=0; i<jArray.length(); i++) 
		{
			TOCategory to = new TOCategory();
			// Top-level entries point to the root TOCategory, which has no name or id set.
			to.pto = pto;
			list.add(to);
			JSONObject jsonObject = jArray.getJSONObject(i);
			if (!jsonObject.isNull("id")) 
			{
				to.cid = jsonObject.getInt("id");
			}
			
			if (!jsonObject.isNull("name")) 
			{
				to.name = jsonObject.getString("name");
			}
			
			if (!jsonObject.isNull("children"))
			{
				// A node without children keeps its list unset.
				to.list = parseCategory(to, jsonObject.getJSONArray("children"));
			}
		}
		return list;
	}

}
