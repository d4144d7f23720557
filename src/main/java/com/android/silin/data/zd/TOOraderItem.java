/*
 * Extends the cart-item parse with order-line fields: the base keys are read first, then shop
 * price, the oid key (stored as return_oid) and two 0/1 flags, where only 1 gives true.
 */
package com.android.silin.data.zd;

import org.json.JSONObject;

public class TOOraderItem extends TOCart {

	public String formated_shop_price;

	public int return_oid;

	public boolean can_return;

	@Override
	public void parser(JSONObject object) throws Exception {
		super.parser(object);
		if (!object.isNull("formated_shop_price")) {
			this.formated_shop_price = object
					.getString("formated_shop_price");
		}
		if (!object.isNull("oid")) {
			this.return_oid = object.getInt("oid");
		}
		if (!object.isNull("can_return")) {
			this.can_return = (object.getInt("can_return") == 1);
		}

		if (!object.isNull("iscomment")) {
			this.iscomment = (object.getInt("iscomment") == 1);
		}
	}

}
