/*
 * Cart line item that adds cart prices, record id, stock limit, selection flag, quantity and an
 * attribute string on top of the goods fields.
 */
package com.android.silin.data.zd;

import cc.hj.android.labrary.utils.LOG;

import org.json.JSONArray;
import org.json.JSONObject;

public class TOCart extends TOGoods {

	public String rec_id;
	public String formated_goods_price;
	public String formated_subtotal;
	public String goods_price;
	public int count=1;
	public boolean issel=true;
	public String shuxing;
	public int max;
	
	@Override
	public void parser(JSONObject json) throws Exception {
		LOG.test_2("TOCart    :   "+json);
		// Goods fields are filled first because count below is derived from goods_number set
		// there.
		super.parser(json);
		if(!json.isNull("formated_goods_price")){
			this.formated_goods_price=json.getString("formated_goods_price");
		}
		if(!json.isNull("goods_price")){
			this.goods_price=json.getString("goods_price");
		}
		if(!json.isNull("rec_id")){
			this.rec_id=json.getString("rec_id");
		}
		if(!json.isNull("formated_subtotal")){
			this.formated_subtotal=json.getString("formated_subtotal");
		}
		if(!json.isNull("goods_tnum")){
			this.max=json.getInt("goods_tnum");
		}
		// Selected by default; when issel is present, only the value 1 keeps it selected.
		if(!json.isNull("issel")){
			this.issel=json.getInt("issel")==1;
		}
		// A missing or non-numeric goods_number throws here and is caught, leaving count at its
		// default of 1.
		try {
			this.count=Integer.parseInt(goods_number);
		} catch (Exception e) {
		}
		// Pairs are joined as name:value with semicolons between them, so color/red and size/L
		// give color:red;size:L; a failure partway keeps the pairs built so far.
		shuxing="";
		try {
			if(!json.isNull("goods_attr")){
				JSONArray j1=json.getJSONArray("goods_attr");
				for(int i=0;i<j1.length();i++){
					JSONObject j2=j1.getJSONObject(i);
					shuxing+=j2.getString("name")+":"+j2.getString("value");
					if(i!=j1.length()-1){
						shuxing+=";";
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
}
