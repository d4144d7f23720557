/*
 * Represents a return order. The constructor sets type 1, and parser reads a return-specific set
 * of keys instead of calling the base order parse. Goods come from the goods array rather than
 * goods_list. Equality uses the inherited id field instead of order_id.
 */
package com.android.silin.data.zd;

import cc.hj.android.labrary.utils.LOG;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TOOraderReturn extends TOOrader {

	public TOOraderReturn() {
		this.type = 1;
	}

	@Override
	public String getStatusStr() {
		return this.status_desc;
	}

	@Override
	public void parser(JSONObject object) throws Exception {
		LOG.test_2("退货单 :" + object);
		if (!object.isNull("time")) {
			this.time = object.getString("time");
		}
		if (!object.isNull("status_desc")) {
			this.status_desc = object.getString("status_desc");
		}
		if (!object.isNull("from_order_sn")) {
			this.from_order_sn = object.getString("from_order_sn");
		}
		if (!object.isNull("order_id")) {
			this.order_id = object.getString("order_id");
		}
		if (!object.isNull("desc")) {
			this.desc = object.getString("desc");
		}
		if (!object.isNull("count")) {
			this.count = object.getInt("count");
		}
		if (!object.isNull("status")) {
			this.status = object.getInt("status");
		}
		if (!object.isNull("return_amount")) {
			this.return_amount = object.getString("return_amount");
		}
		if (!object.isNull("from_order_id")) {
			this.from_order_id = object.getString("from_order_id");
		}
		if (!object.isNull("goods_amount")) {
			this.goods_amount = object.getString("goods_amount");
		}
		// Replaced on every call, so a missing goods key yields an empty list rather than null or
		// the previous items.
		this.goods_list = new ArrayList<TOOraderItem>();
		if (!object.isNull("goods")) {
			JSONArray lst = object.getJSONArray("goods");
			for (int i = 0; i < lst.length(); i++) {
				TOOraderItem item = new TOOraderItem();
				item.parser(lst.getJSONObject(i));
				goods_list.add(item);
			}
		}
	}

	/**
	 * 退货单的对比以ID来对比
	 */
	@Override
	public boolean equals(Object o) {
		boolean b = false;
		if (null != o) {
			if (o instanceof TOOraderReturn) {
				TOOraderReturn order = (TOOraderReturn) o;
				// Only another TOOraderReturn can be equal; a plain TOOrader with the same id is
				// not, and a null id on either side matches nothing.
				b = (null != order.id && null != this.id);
				if (b) {
					b = order.id.equals(this.id);
				}
			}
		}
		return b;
	}



}
