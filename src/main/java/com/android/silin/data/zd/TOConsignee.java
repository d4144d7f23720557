/*
 * Consignee record parsed from JSON with name, phone, region names, street and id, plus a display
 * line str built the same way as in TOAddress. isAvailable requires all six text fields to be
 * non-empty, unlike TOAddress, which ignores region names.
 */
package com.android.silin.data.zd;

import android.text.TextUtils;
import android.widget.TextView;

import com.android.silin.data.TO;

import org.json.JSONObject;

public class TOConsignee extends TO {

	public String consignee;
	public String province_name;
	public String city_name;
	public String district_name;
	public String tel;
	public String address;
	/**
	 * This field hides the inherited id that TOAddress sets, so parser writes only this one; code
	 * reading id through a TO reference sees the parent's field, untouched.
	 */
	public String id;
	public TextView unameTV;
	public TextView telTV;
	public TextView adTV;
	public String str;

	public void parser(JSONObject json) throws Exception {
		if (!json.isNull("consignee")) {
			this.consignee = json.getString("consignee");
		}
		if (!json.isNull("tel")) {
			this.tel = json.getString("tel");
		}
		if (!json.isNull("province_name")) {
			this.province_name = json.getString("province_name");
		}
		if (!json.isNull("city_name")) {
			this.city_name = json.getString("city_name");
		}
		if (!json.isNull("district_name")) {
			this.district_name = json.getString("district_name");
		}
		if (!json.isNull("address")) {
			this.address = json.getString("address");
		}
		if (!json.isNull("id")) {
			this.id = json.getString("id");
		}
		// Region names and street are joined with single spaces and empty parts skipped, so a
		// record with only a street gives just the street text.
		str = "";
		if (!TextUtils.isEmpty(province_name)) {
			str += province_name + " ";
		}
		if (!TextUtils.isEmpty(city_name)) {
			str += city_name + " ";
		}
		if (!TextUtils.isEmpty(district_name)) {
			str += district_name + " ";
		}
		if (!TextUtils.isEmpty(address)) {
			str += address;
		}
	}

	/**
	 * Checks consignee, tel, address, province, city and district. All six
	 * fields must be non-empty.
	 */
	public boolean isAvailable() {
		return !TextUtils.isEmpty(consignee) && !TextUtils.isEmpty(tel)
				&& !TextUtils.isEmpty(address)
				&& !TextUtils.isEmpty(province_name)
				&& !TextUtils.isEmpty(city_name)
				&& !TextUtils.isEmpty(district_name);
	}

}
