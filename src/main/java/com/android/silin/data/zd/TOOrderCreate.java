/*
 * Carries the inputs for a new order: the chosen address, cart lines, goods price text and
 * postage, plus a string map that starts empty rather than null.
 */
package com.android.silin.data.zd;

import com.android.silin.data.TO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TOOrderCreate extends TO {

	public TOAddress consignee;
	public List<TOCart> cartList;
	public String goods_price;
	public double postage;
	public Map<String,String> iconMap=new HashMap<String, String>();
}
