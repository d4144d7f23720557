/*
 * Data object shared by chat messages and orders. parse reads a server message and maps message
 * type names to RC-style object names. parseOrder reads order fields from an order JSON, or from
 * the "order" object inside type_resources. columns lists the message fields as name and SQL type
 * pairs. getType derives a cached view type (0 text, 1 image, 2 voice, 3 order), plus 4 when the
 * message is not from the current user. Equality uses timestamp and toUserId only.
 */
package com.android.silin.help;

import cc.hj.android.labrary.data.DataTO;

import com.android.silin.Constant;

import org.json.JSONObject;

public class TO_Help extends DataTO {

	/**
	 * Each column name matches a field of this class; mid, the order fields and the view helper
	 * fields have no column.
	 */
	public static String[][] columns = { { "timestamp", "long" }, { "fromUserId", "varchar(32)" }, { "toUserId", "varchar(32)" }, { "objectName", "varchar(32)" }, { "content", "text" }, { "imageUri", "varchar(256)" }, { "duration", "integer" }, { "channelType", "varchar(32)" }, { "type", "varchar(32)" },
			{ "img_resources", "text" }, { "vc_resources", "text" }, { "type_resources", "varchar(1024)" }, { "img_path", "varchar(32)" }, { "status", "integer" }, { "uid", "varchar(32)" }, { "msgUID", "varchar(32)" } };

	public String msgUID;
	public long timestamp;
	public String channelType;
	public String fromUserId, toUserId;
	public String objectName;
	public String content;
	public String type;
	public String type_resources;
	public String vc_resources;
	public String img_resources;
	public String img_path;
	public String imageUri;
	public int duration = 0;
	public int status = 0;
	public int mid;// 发送中融云本地消息id，不入库

	public String billNo;
	public String contactPhone;
	public double amount;
	public String orderType;
	public String uid = Constant.getUser_guid();
	public String operator;
	public String userGuid;
	public String gmtCreate;
	public String orderName;
	public String payExpire;// 订单失效日期

	public String order_id;
	public String mobile;
	public String orderNo;
	/**
	 * 表示订单是否已支付，UNPAID（未付款）
	 */
	public String orderStatus;
	public String paidStatusText;
	public String paidType;
	public String description;
	public String payType;
	public String consignee;
	public String address;

	/**
	 * The uid field initializer has already run, so this falls back to the client id only when no
	 * user guid was available.
	 */
	public TO_Help() {
		if (uid == null)
			uid = Constant.getClint_id();
	}

	/**
	 * null counts as unpaid; any other value than UNPAID, including unknown ones, counts as paid.
	 */
	public boolean isPayed() {
		return orderStatus != null && !orderStatus.equals("UNPAID");
	}

	/**
	 * Text whose content HelpUtil recognizes as an order is excluded, matching getType's type 3.
	 */
	public boolean isText() {
		return objectName != null && objectName.equals("RC:TxtMsg") && content != null && !HelpUtil.isOrder(content);
	}

	public boolean isVc() {
		return objectName != null && objectName.equals("RC:VcMsg");
	}

	public boolean isImage() {
		return objectName != null && objectName.equals("RC:ImgMsg");
	}

	/**
	 * These are substring checks, so a payType listing several methods enables both.
	 */
	public boolean hasWX() {
		return payType != null && payType.contains("WXPAY");
	}

	public boolean hasZFB() {
		return payType != null && payType.contains("ALIPAY");
	}

	public boolean parseOrder(JSONObject order) throws Exception {
		if (!order.isNull("amount"))
			amount = order.getDouble("amount");
		if (!order.isNull("billNo"))
			billNo = order.getString("billNo");
		if (!order.isNull("description"))
			description = order.getString("description");
		if (!order.isNull("gmtCreate"))
			gmtCreate = order.getString("gmtCreate");
		if (!order.isNull("mobile"))
			mobile = order.getString("mobile");
		if (!order.isNull("operator"))
			operator = order.getString("operator");
		if (!order.isNull("orderName"))
			orderName = order.getString("orderName");
		if (!order.isNull("orderNo"))
			orderNo = order.getString("orderNo");
		if (!order.isNull("orderStatus"))
			orderStatus = order.getString("orderStatus");
		if (!order.isNull("orderType"))
			orderType = order.getString("orderType");
		if (!order.isNull("payExpire"))
			payExpire = order.getString("payExpire");
		if (!order.isNull("payType"))
			payType = order.getString("payType");
		if (!order.isNull("userGuid"))
			userGuid = order.getString("userGuid");
		if (!order.isNull("paidStatusText"))
			paidStatusText = order.getString("paidStatusText");
		if (!order.isNull("paidType"))
			paidType = order.getString("paidType");

		// Success depends only on payType being present; other fields may stay unset. Parser_Oder
		// drops items that return false.
		return payType != null;
	}

	/**
	 * Any JSON error is swallowed and returns false; fields read before the error stay set.
	 */
	public boolean parseOrder() {
		boolean is = false;
		if (type_resources != null)
			try {
				JSONObject json = new JSONObject(type_resources);
				if (!json.isNull("order")) {
					JSONObject order = json.getJSONObject("order");
					is = parseOrder(order);
				}

			} catch (Exception e) {
			}
		return is;
	}

	public void parse(JSONObject json) throws Exception {
		if (!json.isNull("msgUID"))
			msgUID = json.getString("msgUID");
		if (!json.isNull("timestamp"))
			timestamp = json.getLong("timestamp");
		if (!json.isNull("conversationType"))
			channelType = json.getString("conversationType");
		if (!json.isNull("toUid"))
			toUserId = json.getString("toUid");
		if (!json.isNull("fromUid"))
			fromUserId = json.getString("fromUid");
		// Only these three server names are mapped; any other value is kept as-is, and getType
		// then falls back to 0.
		if (!json.isNull("messageType")) {
			objectName = json.getString("messageType");
			if (objectName.equals("TXT_MSG")) {
				objectName = "RC:TxtMsg";
			} else if (objectName.equals("IMG_MSG")) {
				objectName = "RC:ImgMsg";
			} else if (objectName.equals("VOICE_MSG")) {
				objectName = "RC:VcMsg";
			}
		}
		// content is itself a JSON string and is parsed again. An imageUri overwrites content with
		// the URI plus a fixed suffix, so for image messages content holds that URL and not the
		// text.
		if (!json.isNull("content")) {
			JSONObject json_content = new JSONObject(json.getString("content"));

			if (!json_content.isNull("content"))
				content = json_content.getString("content");
			if (!json_content.isNull("duration"))
				duration = json_content.getInt("duration");
			if (!json_content.isNull("imageUri")) {
				imageUri = json_content.getString("imageUri");
				content = imageUri + "@240w_240h_0e";
			}
		}

	}

	/**
	 * Takes content from index 14 on and caches it; content shorter than 14 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getOrder_id() {
		if (order_id == null && content != null) {
			order_id = content.substring(14);
		}
		return order_id;
	}

	/**
	 * mType -1 means not yet computed; tag is the month header set by Parser_Oder.
	 */
	public int mType = -1;
	public String tag = null;
	public int playCount = -1;
	public int position = 0;

	/**
	 * The result is computed once and cached, so later changes to objectName or content are not
	 * reflected. Example: a voice message from another user gives 2 + 4 = 6.
	 */
	public int getType() {
		if (mType == -1) {
			if (objectName == null)
				mType = 0;
			else if (objectName.equals("RC:TxtMsg")) {
				if (HelpUtil.isOrder(content))
					mType = 3;
				else
					mType = 0;
			} else if (objectName.equals("RC:VcMsg"))
				mType = 2;
			else if (objectName.equals("RC:ImgMsg"))
				mType = 1;
			else
				mType = 0;
			// messages not sent by the current user use the shifted view types
			if (!HelpUtil.get().isMe(this)) {
				mType += 4;
			}
		}
		return mType;
	}

	@Override
	public String toString() {
		return "timestamp:" + timestamp + " toUserId:" + toUserId;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (o != null && o instanceof TO_Help) {
			TO_Help v = (TO_Help) o;
			// Two toUserIds match when both are null or both are equal strings; the other fields
			// are ignored.
			if (timestamp == v.timestamp && (toUserId == null && v.toUserId == null || toUserId != null && v.toUserId != null && toUserId.equals(v.toUserId)))
				return true;
		}

		return false;
	}
}
