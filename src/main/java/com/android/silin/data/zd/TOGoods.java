/*
 * Goods record parsed from a JSON object and extended by TOCart. parser reads each optional key
 * into a field, including image URLs, a picture list and a list of TOSpecification entries, and
 * leaves a field untouched when its key is missing or null. Some values are converted on the way:
 * the update time is scaled, and the stock count string is also parsed into an int. A wrongly
 * typed value throws out of parser and leaves later fields unread.
 */
package com.android.silin.data.zd;

import com.android.silin.data.TO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TOGoods extends TO {
	public String small;
	public String thumb;
	public int gid;
	public int gn;
	public int commentCount;
	//是否评论过
	public boolean iscomment;
	public long time;
	public int gnum;
	public int bnum;
	public String brand;
	public String shop_price;
	public String status_desc;
	public String marketcprice;
	public String marketcname;
	public String goods_sn;
	public String market_price;
	public String goods_desc;
	public String goods_number;
	public double shop_pricen;
	public List<String> pictures;
	public List<TOSpecification> specitications;
	
	
	public void parser(JSONObject json) throws Exception {
		
		if(!json.isNull("marketcname")){
			marketcname=json.getString("marketcname");
		}
		if(!json.isNull("marketcprice")){
			marketcprice=json.getString("marketcprice");
		}
		
		if(!json.isNull("goods_id")){
			gid=json.getInt("goods_id");
		}
		
		if(!json.isNull("comment_num")){
			commentCount=json.getInt("comment_num");
		}
		
		// Both name and goods_name write name; goods_name is read later, so it wins when both keys
		// are present.
		if(!json.isNull("name")){
			name=json.getString("name");
		}
		if(!json.isNull("last_update")){
			// last_update is taken as seconds and stored as milliseconds, so 5 becomes 5000.
			time=json.getLong("last_update")*1000;
		}
		if(!json.isNull("brand_name")){
			brand=json.getString("brand_name");
		}
		if(!json.isNull("shop_price")){
			shop_price=json.getString("shop_price");
		}
		if(!json.isNull("status_desc")){
			status_desc=json.getString("status_desc");
		}
		
		if(!json.isNull("img")){
			JSONObject img=json.getJSONObject("img");
			if(!img.isNull("small")){
				small=img.getString("small");
			}
			if(!img.isNull("thumb")){
				thumb=img.getString("thumb");
			}
		}
		
		if(!json.isNull("gnum")){
			gnum=json.getInt("gnum");
		}
		
		if(!json.isNull("bnum")){
			bnum=json.getInt("bnum");
		}
		
		if(!json.isNull("goods_name")){
			name=json.getString("goods_name");
		}
		
		if(!json.isNull("goods_sn")){
			goods_sn=json.getString("goods_sn");
		}
		
		if(!json.isNull("market_price")){
			market_price=json.getString("market_price");
		}
		
		if(!json.isNull("goods_desc")){
			goods_desc=json.getString("goods_desc");
		}
		
		if(!json.isNull("goods_number")){
			goods_number=json.getString("goods_number");
			// A non-numeric goods_number throws NumberFormatException out of parser after
			// goods_number itself has been set.
			gn=Integer.parseInt(goods_number);
		}
		
		if(!json.isNull("shop_pricen")){
			shop_pricen=json.getDouble("shop_pricen");
		}
		
		// Each picture entry must be an object with a url key, otherwise getJSONObject or
		// getString throws.
		if(!json.isNull("pictures")){
			pictures=new ArrayList<String>();
			JSONArray ptemp=json.getJSONArray("pictures");
			for(int i=0;i<ptemp.length();i++){
				JSONObject jsonTemp=ptemp.getJSONObject(i);
				pictures.add(jsonTemp.getString("url"));
			}
		}
		
		// The list is created before the loop, so an empty array gives an empty list rather than
		// null.
		if(!json.isNull("specification")){
			JSONArray ptemp=json.getJSONArray("specification");
			specitications=new ArrayList<TOSpecification>();
			for(int i=0;i<ptemp.length();i++){
				TOSpecification sto=new TOSpecification();
				sto.parser(ptemp.getJSONObject(i));
				specitications.add(sto);
			}
		}
	}
	
}
