/*
 * Parses one delivery record: an int stock id plus type, status and creation time strings, all
 * read from upper-case JSON keys.
 */
package com.android.silin.data.zd;

import com.android.silin.data.TO;

import org.json.JSONObject;

public class TOFastMail extends TO{

	public int STOCK_ID;
	
	public String EXP_TYPE;
	
	public String STATUS;
	
	public String GMT_CREATE;
	
	public void parser(JSONObject json) throws Exception {
		if(!json.isNull("STOCK_ID")){
			this.STOCK_ID=json.getInt("STOCK_ID");
		}
		if(!json.isNull("EXP_TYPE")){
			this.EXP_TYPE=json.getString("EXP_TYPE");
		}
		if(!json.isNull("STATUS")){
			this.STATUS=json.getString("STATUS");
		}
		if(!json.isNull("GMT_CREATE")){
			this.GMT_CREATE=json.getString("GMT_CREATE");
		}
	}
	/**
	 * Equality uses STOCK_ID only; two records never parsed both hold 0 and so compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(o!=null&&o instanceof TOFastMail){
			TOFastMail to=(TOFastMail) o;
			return to.STOCK_ID==STOCK_ID;
		}else{
			return false;
		}
	}
}
