/*
 * Reads a regions array into a list of TO objects whose id and name come from regionId and
 * regionName; without regions, result.list is not assigned.
 */
package com.android.silin.data.zd;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;

import com.android.silin.data.Result;
import com.android.silin.data.TO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//广告
public class ParserAds implements DataParser
{
	@Override
	public DataResult parse(DataTask task) throws Exception 
	{
		Result result = new Result();
		result.resultString = task.resultString;
		JSONObject obj = new JSONObject(result.resultString);
		
		if (!obj.isNull("regions")) 
		{
			JSONArray list = obj.getJSONArray("regions");
			result.list = new ArrayList<>();
			
			for (int i=0; i<list.length(); i++) 
			{
				TO to = new TO();
				// Each TO is added before its fields are set, so a region without regionId or
				// regionName still appears with those fields unset.
				result.list.add(to);
				JSONObject o = list.getJSONObject(i);
				
				if (!o.isNull("regionId")) 
				{
					to.id = o.getString("regionId");
				}
				
				if (!o.isNull("regionName")) 
				{
					to.name = o.getString("regionName");
				}
			}
		}
		return result;
	}

}
