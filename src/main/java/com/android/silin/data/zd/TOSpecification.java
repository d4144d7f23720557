/*
 * Parses one product specification: a name plus its options from the value array, each built by
 * TOSpecificationItem.parser.
 */
package com.android.silin.data.zd;

import com.android.silin.data.TO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TOSpecification extends TO {

	public String name;

	public List<TOSpecificationItem> items;

	public void parser(JSONObject object) throws Exception {
		if (!object.isNull("name")) {
			this.name = object.getString("name");
		}
		// items is created only when value is present, so it stays null otherwise and callers must
		// check for null.
		if (!object.isNull("value")) {
			JSONArray spec = object.getJSONArray("value");
			items = new ArrayList<TOSpecificationItem>();
			for (int i = 0; i < spec.length(); i++) {
				TOSpecificationItem item = new TOSpecificationItem();
				item.parser(spec.getJSONObject(i));
				items.add(item);
			}
		}
	}
}
