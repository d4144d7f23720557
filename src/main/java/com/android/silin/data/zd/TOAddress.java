/*
 * Holds one delivery address parsed from JSON: contact name, phone, street, a default flag, and
 * ids plus display names for province, city and district. parser fills the fields, then builds
 * str, a line of the region names followed by the street. isAvailable decides whether the address
 * is usable, and equals compares addresses by id alone. The country fields start with fixed
 * defaults that parser never changes; country_name is the only country value it reads.
 */
package com.android.silin.data.zd;

import android.text.TextUtils;
import android.widget.TextView;

import com.android.silin.data.TO;

import org.json.JSONObject;

public class TOAddress extends TO{

	public boolean default_address;
	public String consignee;
	public String province;
	public String city;
	/**
	 * 区县
	 */
	public String district;
	public String tel;
	public String mobil;
	public String address;
	public TextView unameTV;
	public TextView telTV;
	public TextView adTV;
	public String country="1";
	public int countryId=1;
	public String countryDesc="中国";
	public String etag;
	public String str;
	public String province_name;
	public String country_name;
	public String city_name;
	public String district_name;
	
	public void parser(JSONObject json) throws Exception {
		if(!json.isNull("id")){
			this.id=json.getString("id");
		}
		if(!json.isNull("consignee")){
			this.consignee=json.getString("consignee");
		}
		// name is set even when consignee is absent, taking whatever consignee already held, so
		// isAvailable, which checks name, follows the contact name.
		this.name=consignee;
		if(!json.isNull("address")){
			this.address=json.getString("address");
		}
		if(!json.isNull("tel")){
			this.tel=json.getString("tel");
		}
		if(!json.isNull("isDefault")){
			// Only the exact string Y marks the default address; any other value sets false.
			this.default_address=json.getString("isDefault").equals("Y");
		}
		if(!json.isNull("provinceDesc")){
			this.province_name=json.getString("provinceDesc");
		}
		if(!json.isNull("provinceId")){
			this.province=json.getString("provinceId");
		}
		if(!json.isNull("cityId")){
			this.city=json.getString("cityId");
		}
		if(!json.isNull("cityDesc")){
			this.city_name=json.getString("cityDesc");
		}
		if(!json.isNull("country_name")){
			this.country_name=json.getString("country_name");
		}
		
		if(!json.isNull("districtDesc")){
			this.district_name=json.getString("districtDesc");
		}
		if(!json.isNull("districtId")){
			this.district=json.getString("districtId");
		}
		if(!json.isNull("etag")){
			this.etag=json.getString("etag");
		}
		// Empty parts are skipped without doubled spaces: with province P, city C, no district and
		// street S, str is P C S.
		str="";
		if(!TextUtils.isEmpty(province_name)){
			str+=province_name+" ";
		}
		if(!TextUtils.isEmpty(city_name)){
			str+=city_name+" ";
		}
		if(!TextUtils.isEmpty(district_name)){
			str+=district_name+" ";
		}
		if(!TextUtils.isEmpty(address)){
			str+=address;
		}
	}
	
	/**
	 * Requires a non-empty name other than the literal 无, plus non-empty tel and address; mobil
	 * and the region fields are not checked.
	 */
	public boolean isAvailable(){
		return !TextUtils.isEmpty(name)&&!name.equals("无")
				&&!TextUtils.isEmpty(tel)&&!TextUtils.isEmpty(address);
	}
	
	@Override
	public boolean equals(Object o) {
		if(o!=null&&o instanceof TOAddress){
			TOAddress to=(TOAddress) o;
			// Equal only when both ids are non-null and match, so an address with a null id is not
			// even equal to itself.
			return to.id!=null&&id!=null&&to.id.equals(id);
		}else{
			return false;
		}
	}
}
