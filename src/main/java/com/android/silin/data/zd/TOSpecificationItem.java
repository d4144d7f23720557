package com.android.silin.data.zd;

import com.android.silin.data.TO;

import org.json.JSONObject;

/**
 * One option of a goods specification: id (sent back when ordering), label (button text) and p,
 * the amount it adds to the base price.
 */
public class TOSpecificationItem extends TO {

	public String label;
	public double p;

	/**
	 * Every field is optional and is left unchanged when its key is missing or null.
	 */
	public void parser(JSONObject json) throws Exception {
		if (!json.isNull("id")) {
			// id is inherited from TO.
			id = json.getString("id");
		}
		if (!json.isNull("label")) {
			label = json.getString("label");
		}
		// The JSON key is "price" but the field is p; on a fresh object it stays 0 when absent,
		// adding nothing to the base price.
		if (!json.isNull("price")) {
			p = json.getDouble("price");
		}
	}
}
