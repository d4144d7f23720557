/*
 * Holds one order parsed from JSON. parser copies each present, non-null key onto a public field.
 * Values inside a nested order_info object then overwrite subtotal, postage, status, count and
 * status text. goods_list is rebuilt from the goods_list array through TOOraderItem.parser. equals
 * compares only order_id, and TOOraderReturn reuses these fields with type set to 1.
 */
package com.android.silin.data.zd;

import com.android.silin.data.TO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TOOrader extends TO {

	/**
	 * 0-一般订单 1-退货单
	 */
	public int	type			= 0;

	/**
	 * Returns the status text exactly as received, or null when parser found status_desc neither
	 * at the top level nor in order_info.
	 */
	public String getStatusStr() {
		return status_desc;
	}

	public String order_id;
	public String order_sn;
	public String address;
	public String consignee;
	public String provinceDesc;
	public String cityDesc;
	public String districtDesc;
	public String tel;
	public String desc;
	public String status_desc;
	public String from_order_id;
	public String from_order_sn;
	public String return_amount;
	public String time;
	public String order_amount;

	public String goods_amount;
	public String order_time;
	public String formated_add_time;
	/**
	 * 商品价格
	 */
	public String formated_subtotal;
	public String formated_postage;
	public int status;
	public int count;

	public List<TOOraderItem> goods_list;

	/**
	 * A key that is absent or JSON null leaves its field unchanged, so a second call merges into
	 * the earlier values. The exception is goods_list, which is replaced on every call.
	 */
	public void parser(JSONObject object) throws Exception {
		if (!object.isNull("status_desc")) {
			this.status_desc = object.getString("status_desc");
		}
		if (!object.isNull("formated_add_time")) {
			this.formated_add_time = object.getString("formated_add_time");
		}

		if (!object.isNull("order_sn")) {
			this.order_sn = object.getString("order_sn");
		}

		if (!object.isNull("order_id")) {
			this.order_id = object.getString("order_id");
		}
		if (!object.isNull("order_amount")) {
			this.order_amount = object.getString("order_amount");
		}
		if (!object.isNull("formated_postage")) {
			this.formated_postage = object.getString("formated_postage");
		}
		if (!object.isNull("formated_subtotal")) {
			this.formated_subtotal = object.getString("formated_subtotal");
		}

		if (!object.isNull("address")) {
			this.address = object.getString("address");
		}
		if (!object.isNull("provinceDesc")) {
			this.provinceDesc = object.getString("provinceDesc");
		}
		if (!object.isNull("cityDesc")) {
			this.cityDesc = object.getString("cityDesc");
		}
		if (!object.isNull("districtDesc")) {
			this.districtDesc = object.getString("districtDesc");
		}
		if (!object.isNull("tel")) {
			this.tel = object.getString("tel");
		}
		if (!object.isNull("consignee")) {
			this.consignee = object.getString("consignee");
		}
		if (!object.isNull("status")) {
			// getInt throws JSONException when status cannot be read as a number; the parse then
			// stops with the fields above already set.
			this.status = object.getInt("status");
		}


		// Runs after the top-level keys so that order_info wins. For example, a top-level status
		// of 1 with order_info.status of 3 leaves status at 3.
		if(!object.isNull("order_info"))
		{
			JSONObject order_info =	object.getJSONObject("order_info");
			if (!order_info.isNull("formated_subtotal")) {
				this.formated_subtotal = order_info.getString("formated_subtotal");
			}
			if (!order_info.isNull("formated_postage")) {
				this.formated_postage = order_info.getString("formated_postage");
			}

			if (!order_info.isNull("status")) {
				this.status = order_info.getInt("status");
			}
			if (!order_info.isNull("count")) {
				this.count = order_info.getInt("count");
			}
			if (!order_info.isNull("status_desc")) {
				this.status_desc = order_info.getString("status_desc");
			}
		}


		// A fresh list is created even when goods_list is missing, so callers get an empty list
		// rather than null after parser.
		goods_list = new ArrayList<TOOraderItem>();
		if (!object.isNull("goods_list")) {
			JSONArray lst = object.getJSONArray("goods_list");

			for (int i = 0; i < lst.length(); i++) {
				TOOraderItem item = new TOOraderItem();
				item.parser(lst.getJSONObject(i));
				goods_list.add(item);
			}
		}
	}

	/**
	 * 以订单ID进行比较
	 */
	@Override
	public boolean equals(Object o)
	{
		boolean b=false;
		if(null!=o)
		{
			if(o instanceof TOOrader)
			{
				TOOrader order=(TOOrader) o;
				// Equal only when both order_id values are non-null and equal. An order with a
				// null order_id equals nothing, not even itself.
				b=null!=order.order_id && null!=this.order_id;
				if(b)
				{
					b=order.order_id.equals(this.order_id);
				}
			}
		}
		return b;
		}
}
