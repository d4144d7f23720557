/*
 * Builds request parameter lists and queues HTTP tasks for the app's server calls. Static builders
 * return a fresh list of name-value pairs, most of them tagged with a qt action value. Many then
 * get the signed-in user and community ids through addUid and addCid. Callers pass such a list, or
 * a raw body, to one of the request overloads on the shared instance. Those overloads wrap it in a
 * DataTask, set a parser, token and HTTP method, and pass the task with its listener to the
 * inherited add. The main request overload also attaches a common head list with a time_stamp read
 * from preferences. requestCartCount is the only method here that also handles its own reply.
 */
package com.android.silin.data;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cc.hj.android.labrary.base.BaseApp;
import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;
import cc.hj.android.labrary.task.TaskManager;
import cc.hj.android.labrary.utils.AppUtil;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.App;
import com.android.silin.AppContext;
import com.android.silin.Constant;
import com.android.silin.data.zd.ParserResult;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.java_new.TO_Role;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TaskManager, so every request method here ends in the inherited add(task, listener),
 * which receives the fully configured DataTask.
 */
public class DataManager extends TaskManager {
	/**
	 * Shared instance, created lazily by get and dropped by onDestroy; after onDestroy the next
	 * get builds a new instance, so a reference kept from before points at an instance get no
	 * longer returns.
	 */
	private static DataManager dataManager;

	public static DataManager get() {
		if (dataManager == null)
			dataManager = new DataManager();
		return dataManager;
	}

	/**
	 * Only clears the static reference; tasks already handed to the old instance are not touched
	 * here.
	 */
	public static void onDestroy() {
		dataManager = null;
	}

     /**
      * Endpoints taken from Constant; requestCartCount sends to URL_ZD_QT.
      */
     public static final String URL_ZD = Constant.url_shop;
     public static final String URL_ZD_QT = Constant.url_shop_qt;
     public static final String URL_TDC = Constant.url_qr;

	/**
	 * Reads the saved stamp under the KEY_SILIN_TIMESTAMP_ prefix and returns 0 when none is
	 * stored. The main request overload passes the task id, so a task with id abc reads
	 * KEY_SILIN_TIMESTAMP_abc.
	 */
	public long getTimestamp(String key) {
		return BaseApp.getPreferenceUtil()
				.getLong("KEY_SILIN_TIMESTAMP_" + key, 0);
	}

	/**
	 * Common head list, attached by the main request overload when hasHead is set. uid, user_guid,
	 * community_guid and cid appear only if a user and a community are present. user_id and
	 * community_id at the end are added unconditionally from Constant, so the same ids can be sent
	 * under two names.
	 */
	public static List<NameValuePair> getHeadParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		addCid(list);
		addUid(list);
		// 设备IMEI码
		list.add(new BasicNameValuePair("imei", AppUtil.getImei()));

		// 设备类型：IPHONE、android
		list.add(new BasicNameValuePair("device_type", "android"));

		// 应用版本号,这里必须传数字
		list.add(new BasicNameValuePair("version_code", ""
				+ AppUtil.getVerCode()));

		// 机型
		try {
				// The model text is URL-encoded so that spaces and non-ASCII characters survive;
				// if encoding throws, only the model pair is left out and the rest of the list is
				// kept.
				list.add(new BasicNameValuePair("model", ""
						+ URLEncoder.encode(AppUtil.getModel(), "UTF-8")));
		} catch (Exception e) {
		}

		list.add(new BasicNameValuePair("user_id", ""
				+ Constant.getUid()));
		list.add(new BasicNameValuePair("community_id", ""
				+ Constant.getCid()));

		return list;
	}

	/**
	 * 二维码
	 */
	public static List<NameValuePair> getNotifyTdcParams() {
		// Holds only the action value; unlike most builders here, it adds no user or community
		// ids.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "notify_tdc"));
		return list;
	}

	/**
	 * name and idcard are encoded in separate try blocks, so a null one (URLEncoder.encode throws
	 * on null) is dropped without losing the other. phone goes through "" + instead, so a null
	 * phone is sent as the text null.
	 */
	public static List<NameValuePair> getInvitationTdcParams(String name,
			String idcard, String phone, long active_start, long active_end) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "invitation_tdc"));
		try {
			list.add(new BasicNameValuePair("name", ""
					+ URLEncoder.encode(name, "UTF-8")));
		} catch (Exception e) {
		}
		try {
			list.add(new BasicNameValuePair("idcard", ""
					+ URLEncoder.encode(idcard, "UTF-8")));
		} catch (Exception e) {
		}
		list.add(new BasicNameValuePair("phone", "" + phone));
		list.add(new BasicNameValuePair("active_start", "" + active_start));
		list.add(new BasicNameValuePair("active_end", "" + active_end));
		return list;
	}

	/**
	 * One try covers all four role fields. If getRole returns null, nothing after qt is added. If,
	 * for example, build is null, area stays but build, unity and uname are skipped.
	 */
	public static List<NameValuePair> getTdcParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "tdc"));
		try {
			TO_Role role = Constant.getRole();
			list.add(new BasicNameValuePair("area", ""
					+ URLEncoder.encode(role.area, "UTF-8")));
			list.add(new BasicNameValuePair("build", ""
					+ URLEncoder.encode(role.build, "UTF-8")));
			list.add(new BasicNameValuePair("unity", ""
					+ URLEncoder.encode(role.units, "UTF-8")));
			list.add(new BasicNameValuePair("uname", URLEncoder.encode(
					role.house_number, "UTF-8")));
		} catch (Exception e) {
		}
		return list;
	}

	// 分类
	public static List<NameValuePair> getZDCategoryParams() {
		// Uses the key url instead of qt, and carries the community ids but no user ids.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("url", "category"));
		addCid(list);
		return list;
	}

	// 搜索
	public static List<NameValuePair> getZDSearchParams(String key, int pn) {
		// Pages hold a fixed count of 10. The keyword is prefixed with "" before encoding, so a
		// null key is encoded as the word null rather than dropped.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "search"));
		try {
			list.add(new BasicNameValuePair("keywords", URLEncoder.encode("" + key, "UTF-8")));
		} catch (Exception e) {
		}
		list.add(new BasicNameValuePair("page", "" + pn));
		list.add(new BasicNameValuePair("count", 10 + ""));
		addCid(list);
		return list;
	}

	/**
	 * qt=search
	 */
	public static List<NameValuePair> getZDGoods4CategoryParams(int cid, int pn) {
		// Same search action as getZDSearchParams, but filtered by category_id instead of
		// keywords, with the same page size of 10.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "search"));
		list.add(new BasicNameValuePair("category_id", "" + cid));
		list.add(new BasicNameValuePair("page", "" + pn));
		list.add(new BasicNameValuePair("count", 10 + ""));
		addCid(list);
		return list;
	}

	/**
	 * 大商品详情
	 */
	public static List<NameValuePair> getZDGoodsParams(int id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "goodst"));
		list.add(new BasicNameValuePair("goods_id", "" + id));
		addCid(list);
		addUid(list);
		return list;
	}

	/**
	 * 商品点赞
	 */
	public static List<NameValuePair> getZDGoodsGoodParams(String goods_id,
			int gtype) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "praise"));
		list.add(new BasicNameValuePair("goods_id", "" + goods_id));
		list.add(new BasicNameValuePair("gtype", "" + gtype));
		addCid(list);
		addUid(list);
		return list;
	}

	/**
	 * 商品评论查看
	 */
	public static List<NameValuePair> getZDCommentParams(String gid, int page) {
		// gid is passed as given, without encoding; the page size is fixed at 10.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "comments"));
		list.add(new BasicNameValuePair("gid", gid));
		list.add(new BasicNameValuePair("page", "" + page));
		list.add(new BasicNameValuePair("count", 10 + ""));
		addCid(list);
		addUid(list);
		return list;
	}

	/**
	 * 注册
	 */
	public static List<NameValuePair> getZDRegisterParams() {
		// Sends uid and cid straight from Constant, without the null checks that addUid and addCid
		// make, and adds the mobile number.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "user/slsignup"));
		list.add(new BasicNameValuePair("uid", "" + Constant.getUid()));
		list.add(new BasicNameValuePair("cid", "" + Constant.getCid()));
		// The app reaches the shop account by uid alone, so its password is random and known to no one.
		list.add(new BasicNameValuePair("password", UUID.randomUUID().toString()));
		list.add(new BasicNameValuePair("phone", Constant.getMobile()));
		return list;
	}

	/**
	 * 购物车 获取
	 */
	public static List<NameValuePair> getZDCartParams() {
		// Cart calls share qt=cart and pick the operation with ct: list here, then update,
		// updatesel, delete, create and getnum in the builders below.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "cart"));
		list.add(new BasicNameValuePair("ct", "list"));
		addUid(list);
		addCid(list);
		return list;
	}

	/**
	 * 购物车 更新
	 */
	public static List<NameValuePair> getZDUpdataCartParams(String rec_id,
			String new_numbers) {
		// Overloaded with the boolean variant below: a String count selects this ct=update call, a
		// boolean selects updatesel.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "cart"));
		list.add(new BasicNameValuePair("ct", "update"));
		list.add(new BasicNameValuePair("rec_id", rec_id));
		list.add(new BasicNameValuePair("new_number", new_numbers));
		addUid(list);
		addCid(list);
		return list;
	}

	/**
	 * 购物车 是否选择
	 */
	public static List<NameValuePair> getZDUpdataCartParams(String rec_id,
			boolean issel) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "cart"));
		list.add(new BasicNameValuePair("ct", "updatesel"));
		list.add(new BasicNameValuePair("rec_id", rec_id));
		// true is sent as 1 and false as 0.
		list.add(new BasicNameValuePair("issel", (issel ? 1 : 0) + ""));
		addUid(list);
		addCid(list);
		return list;
	}

	/**
	 * 购物车 删除
	 */
	public static List<NameValuePair> getZDDeleteCartParams(String rec_id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "cart"));
		list.add(new BasicNameValuePair("ct", "delete"));
		list.add(new BasicNameValuePair("rec_id", "" + rec_id));
		addUid(list);
		addCid(list);
		return list;
	}

	/**
	 * 购物车 新加
	 */
	public static List<NameValuePair> getZDPutParams(String id, int count,
			String prop_ids) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "cart"));
		list.add(new BasicNameValuePair("ct", "create"));
		list.add(new BasicNameValuePair("goods_id", "" + id));
		list.add(new BasicNameValuePair("number", "" + count));
		addUid(list);
		addCid(list);
		// spec is sent only for a non-empty prop_ids, so a call without options adds no spec key
		// at all.
		if (!TextUtils.isEmpty(prop_ids)) {
			list.add(new BasicNameValuePair("spec", "" + prop_ids));
		}
		return list;
	}

	/**
	 * 购物车 数量
	 */
	public static List<NameValuePair> getZDCartCountParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "cart"));
		list.add(new BasicNameValuePair("ct", "getnum"));
		addUid(list);
		addCid(list);
		return list;
	}

	/**
	 * 创建订单
	 */
	public static List<NameValuePair> getZDOrderCreateParams() {
		// Pairs with getZDOrderDoneParams under the same qt=newflow: this one sends
		// type=checkOrder, that one sends type=done with address, price and payment choice.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "newflow"));
		list.add(new BasicNameValuePair("type", "checkOrder"));
		addUid(list);
		addCid(list);
		return list;
	}

	/**
	 * type / address_id / price / mark / pay_id
	 * 
	 * @param mark
	 *            付款说明
	 */
	public static List<NameValuePair> getZDOrderDoneParams(String mark,
			int pay_id, String aid,String price) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "newflow"));
		list.add(new BasicNameValuePair("type", "done"));
		list.add(new BasicNameValuePair("address_id", "" + aid));
		list.add(new BasicNameValuePair("price", "" + price));

		// The note is added only when non-empty and is URL-encoded; an encoding failure leaves it
		// out without failing the build.
		if (!TextUtils.isEmpty(mark)) {
			try {
				list.add(new BasicNameValuePair("mark", URLEncoder.encode(mark,
						"UTF-8")));
			} catch (Exception e) {
			}
		}
		list.add(new BasicNameValuePair("pay_id", "" + pay_id));

		addUid(list);
		addCid(list);
		return list;
	}

	/**
	 * 订单列表
	 */
	public static List<NameValuePair> getZDOrderListParams(String type, int page) {
		// The filter type is appended after the ids and passed as given.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "order/list"));
		list.add(new BasicNameValuePair("count", "" + 10));
		list.add(new BasicNameValuePair("page", "" + page));
		addUid(list);
		addCid(list);
		list.add(new BasicNameValuePair("type", type));
		return list;
	}

	/**
	 * 订单详情
	 */
	public static List<NameValuePair> getZDOrderDetailParams(String order_id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "order/info"));
		list.add(new BasicNameValuePair("order_id", "" + order_id));
		addUid(list);
		addCid(list);
		return list;
	}

	/**
	 * 取消订单
	 */
	public static List<NameValuePair> getCancelOrderParams(String order_id) {
		// The order actions from here through refund differ only in the qt path; each sends
		// order_id plus the user and community ids.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "order/cancel"));
		list.add(new BasicNameValuePair("order_id", "" + order_id));
		addUid(list);
		addCid(list);
		return list;
	}

	/**
	 * 删除订单
	 */
	public static List<NameValuePair> getDeleteOrderParams(String order_id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "order/delete"));
		list.add(new BasicNameValuePair("order_id", "" + order_id));
		addUid(list);
		addCid(list);
		return list;
	}

	/**
	 * 交易完成
	 */
	public static List<NameValuePair> getSuccOrderParams(String order_id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "order/succ"));
		list.add(new BasicNameValuePair("order_id", "" + order_id));
		addUid(list);
		addCid(list);
		return list;
	}

	/**
	 * 申请退款
	 */
	public static List<NameValuePair> getRefundOrderParams(String order_id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "order/refund"));
		list.add(new BasicNameValuePair("order_id", "" + order_id));
		addUid(list);
		addCid(list);
		return list;
	}

	/**
	 * 申请退货
	 */
	public static List<NameValuePair> getReturnGoodsParams(String order_id,
			String goods_id, String goods_num, String goods_rmb, String desc) {
		// The numeric fields arrive as strings and are sent as given; desc is optional and
		// encoded, and is dropped if encoding fails.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "order/return_goods"));
		list.add(new BasicNameValuePair("order_id", "" + order_id));
		list.add(new BasicNameValuePair("goods_id", "" + goods_id));
		list.add(new BasicNameValuePair("goods_num", "" + goods_num));
		list.add(new BasicNameValuePair("goods_rmb", "" + goods_rmb));
		if (!TextUtils.isEmpty(desc)) {
			try {
				list.add(new BasicNameValuePair("desc", URLEncoder.encode(desc,
						"UTF-8")));
			} catch (Exception e) {
			}
		}
		addUid(list);
		addCid(list);
		return list;
	}

	// 添加评论
	public static List<NameValuePair> getZDAddCommentParams(String goods_id,
			String name, String pic, int rank, String desc, String order_id) {
		// Name and content are prefixed with "" before encoding, so null values go out as the
		// encoded word null. pic is sent unencoded and only when non-null.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "commentsadd"));
		list.add(new BasicNameValuePair("gid", "" + goods_id));
		try {
			list.add(new BasicNameValuePair("uname", URLEncoder.encode("" + name, "UTF-8")));
		} catch (Exception e) {
		}
		try {
			list.add(new BasicNameValuePair("content", URLEncoder.encode("" + desc, "UTF-8")));
		} catch (Exception e) {
		}
		list.add(new BasicNameValuePair("rank", "" + rank));
		list.add(new BasicNameValuePair("order_id", "" + order_id));
		if (pic != null) {
			list.add(new BasicNameValuePair("pic", pic));
		}
		addUid(list);
		addCid(list);
		return list;
	}

	/**
	 * 支付信息
	 */
	public static List<NameValuePair> getOrderPayInfoParams(String order_id,
			int type) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "pay_info"));
		list.add(new BasicNameValuePair("order_id", "" + order_id));
		list.add(new BasicNameValuePair("type", "" + type));
		addUid(list);
		addCid(list);
		return list;
	}
	
	/**
	 * 申请退货列表
	 */
	public static List<NameValuePair> getZDOrderReturnListParams(int page) {
		// Uses the same fixed page size of 10 as the order list.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "order/return_list"));
		list.add(new BasicNameValuePair("count", "" + 10));
		list.add(new BasicNameValuePair("page", "" + page));
		addUid(list);
		addCid(list);
		return list;
	}

	/**
	 * 申请退货详情
	 */
	public static List<NameValuePair> getZDOrderReturnDetailParams(
			String order_id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "order/return_info"));
		list.add(new BasicNameValuePair("order_id", "" + order_id));
		addUid(list);
		addCid(list);
		return list;
	}

	public static List<NameValuePair> getZDAddressAddParams(String name,
			String address, String tel, String mobil, int default_address,
			String province, String city, String district) {
		// country is fixed at 1, and the region fields are passed unencoded. Each free-text field
		// is encoded in its own try, so one failure, such as a null tel, drops only that field.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "address/add"));
		addUid(list);
		addCid(list);
		list.add(new BasicNameValuePair("country", "1"));
		list.add(new BasicNameValuePair("province", province));
		list.add(new BasicNameValuePair("city", city));
		list.add(new BasicNameValuePair("district", district));
		list.add(new BasicNameValuePair("default", "" + default_address));

		try {
			list.add(new BasicNameValuePair("name", URLEncoder.encode(name,
					"UTF-8")));
		} catch (Exception e) {
		}
		try {
			list.add(new BasicNameValuePair("address", URLEncoder.encode(
					address, "UTF-8")));
		} catch (Exception e) {
		}
		try {
			list.add(new BasicNameValuePair("tel", URLEncoder
					.encode(tel, "UTF-8")));
		} catch (Exception e) {

		}
		try {
			list.add(new BasicNameValuePair("mobil", URLEncoder.encode(mobil,
					"UTF-8")));
		} catch (Exception e) {

		}
		return list;
	}

	/**
	 * The mobile number goes under the key mobile here but under mobil in getZDAddressAddParams,
	 * and no default flag is sent.
	 */
	public static List<NameValuePair> getZDAddressUpdateParams(String id,
			String name, String address, String tel, String mob,
			String province, String city, String district) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "address/update"));
		list.add(new BasicNameValuePair("id", "" + id));
		addUid(list);
		addCid(list);
		list.add(new BasicNameValuePair("country", "1"));
		list.add(new BasicNameValuePair("province", province));
		list.add(new BasicNameValuePair("city", city));
		list.add(new BasicNameValuePair("district", district));

		try {
			list.add(new BasicNameValuePair("name", URLEncoder.encode(name,
					"UTF-8")));
		} catch (Exception e) {
		}
		try {
			list.add(new BasicNameValuePair("address", URLEncoder.encode(
					address, "UTF-8")));
		} catch (Exception e) {
		}
		try {
			list
					.add(new BasicNameValuePair("tel", URLEncoder.encode(tel,
							"UTF-8")));
		} catch (Exception e) {
		}
		try {
			list.add(new BasicNameValuePair("mobile", URLEncoder.encode(mob,
					"UTF-8")));
		} catch (Exception e) {
		}
		return list;
	}

	public static List<NameValuePair> getZDAddressDefaultParams(String id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "address/setdefault"));
		list.add(new BasicNameValuePair("id", "" + id));
		addUid(list);
		addCid(list);
		return list;
	}

	public static List<NameValuePair> getZDAddressListParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "address/list"));
		addUid(list);
		addCid(list);
		return list;
	}

	/**
	 * 地址详情
	 */
	public static List<NameValuePair> getZDAddressDetailParams(String id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "address/info"));
		list.add(new BasicNameValuePair("id", "" + id));
		addUid(list);
		addCid(list);
		return list;
	}

	public static List<NameValuePair> getZDAddressParams(int type, String id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "address/address"));
		list.add(new BasicNameValuePair("type", "" + type));
		list.add(new BasicNameValuePair("id", "" + id));
		addUid(list);
		addCid(list);
		return list;
	}

	public static List<NameValuePair> getZDAddressDeleteParams(String id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qt", "address/delete"));
		list.add(new BasicNameValuePair("id", "" + id));
		addUid(list);
		addCid(list);
		return list;
	}

	// request cart count
	public void requestCartCount() {
		// Nothing is sent unless a user is logged in.
		if(AppContext.get().isLogined()){
		// hasHead is false, so no head list or time_stamp is attached. The isRefresh argument
		// therefore has no effect, since it only matters when a head is built.
		request(URL_ZD_QT, false, false, 0, new ParserResult(),
				getZDCartCountParams(), true, new DataLinstener() {
					@Override
					public void onFail(DataResult dataResult) {
						LOG.test_1("onFail  " + dataResult.errorMsg);
					}

					@Override
					public void onCompleted(DataResult dataResult) {
						Log.e("Info", "--刷新购物车---成功----》"+dataResult.resultString);
						if (dataResult != null
								&& dataResult.resultString != null) {
							try {

								// Expects a reply such as {"data":{"num":"3"}}. The count 3 is
								// stored under KEY_CART_COUNT_ plus the user guid, so each user
								// keeps a separate count. A missing data or num makes getString
								// throw JSONException, which is caught before the broadcast, so
								// the broadcast follows only a successful store.
								JSONObject obj = new JSONObject(
										dataResult.resultString);
								JSONObject obj2 = obj.getJSONObject("data");
								if (obj2.getString("num") != null) {
									App.getPreferenceUtil().setInt(
											"KEY_CART_COUNT_"
													+ Constant.getUser_guid(),
											Integer.parseInt(obj2
													.getString("num")));
								}
								// The broadcast with action KEY_CART_COUNT signals that the stored
								// count has changed.
								AppContext.get().sendBroadcast(
										new Intent("KEY_CART_COUNT"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		}
	}

	// 物业通知
	public static List<NameValuePair> getNoticeCountParams() {
		// Carries only the user and community ids. The notice builders add no action key, so the
		// endpoint is chosen by the url the caller passes.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		addUid(list);
		addCid(list);
		return list;
	}

	/**
	 * The page size is fixed at 10 here too.
	 */
	public static List<NameValuePair> getNoticeListParams(int status,
			String notice_id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		addUid(list);
		addCid(list);

		list.add(new BasicNameValuePair("status", "" + status));
		list.add(new BasicNameValuePair("notice_id", "" + notice_id));
		list.add(new BasicNameValuePair("count", "10"));
		return list;
	}

	public static List<NameValuePair> getNoticeParams(String notice_id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		addUid(list);
		addCid(list);
		list.add(new BasicNameValuePair("notice_id", "" + notice_id));
		return list;
	}

	public static List<NameValuePair> getBankItemListParams(
			String expect_annu, String period, int bank_id, int product_id) {
		// Each filter is optional: strings are skipped when null and ids when not above 0. So
		// passing null, null, 0, 0 sends only the user and community ids.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		addUid(list);
		addCid(list);
		if (expect_annu != null)
			list.add(new BasicNameValuePair("expect_annu", "" + expect_annu));
		if (period != null)
			list.add(new BasicNameValuePair("period", "" + period));
		if (bank_id > 0)
			list.add(new BasicNameValuePair("bank_id", "" + bank_id));
		if (product_id > 0)
			list.add(new BasicNameValuePair("product_id", "" + product_id));
		return list;
	}

	/**
	 * An order_id of 0 or less leaves the key out.
	 */
	public static List<NameValuePair> getBankOrderListParams(int order_id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		addUid(list);
		addCid(list);
		if (order_id > 0)
			list.add(new BasicNameValuePair("order_id", "" + order_id));
		return list;
	}

	public static List<NameValuePair> getBankYueParams(String tel,
			String username, int product_id) {
		// username is encoded and dropped if that fails; tel is sent unencoded.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		addUid(list);
		addCid(list);
		try {
			list.add(new BasicNameValuePair("username", URLEncoder.encode(username, "UTF-8")));
		} catch (Exception e) {
		}
		list.add(new BasicNameValuePair("tel", tel));
		list.add(new BasicNameValuePair("product_id", "" + product_id));
		return list;
	}

	public static List<NameValuePair> getBankPingParams(String star_rate,
			String remark, int order_id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		addUid(list);
		addCid(list);
		list.add(new BasicNameValuePair("star_rate", star_rate));
		// remark is added only when non-empty; the if has no braces, so it governs the whole try
		// block that follows.
		if (!TextUtils.isEmpty(remark))
			try {
				list.add(new BasicNameValuePair("remark", URLEncoder.encode(remark, "UTF-8")));
			} catch (Exception e) {
			}
		list.add(new BasicNameValuePair("order_id", "" + order_id));
		return list;
	}

	/**
	 * 信鸽推送 module uid cid
	 */
	public static List<NameValuePair> getXGParams() {
		// module is fixed at COMMUNITY_APP.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("module", "COMMUNITY_APP"));
		addUid(list);
		addCid(list);
		return list;
	}

	public void request(String url, boolean isPost, int channel,
			DataParser parser, List<NameValuePair> params, boolean isRefresh,
			DataLinstener l) {
		// Same as the full overload, with hasHead set to true.
		request(url, isPost, true, channel, parser, params, isRefresh, l);
	}

	public void request(String url, boolean isPost, DataParser parser,
			List<NameValuePair> params, DataLinstener l) {
		// Shortcut that attaches the head with channel 0 and isRefresh true, so time_stamp is sent
		// as 0.
		request(url, isPost, true, 0, parser, params, true, l);
	}

	// 扔给任务栏
	public void requestPost(String url, String content, DataParser parser,
			DataLinstener l) {
		// Sends content as the raw request body instead of parameters. A null parser falls back to
		// com.android.silin.data.Parser, and the token is read from Constant at call time.
		if (parser == null)
			parser = new com.android.silin.data.Parser();
		DataTask task = new DataTask(url);
		task.body = content;
		task.token = Constant.getToken();
		task.setDataParser(parser);
		task.setIsPost(true);
		add(task, l);
	}

	/**
	 * GET with no parameter list; the token is read from Constant at call time.
	 */
	public void requestGet(String url, DataParser parser, DataLinstener l) {
		if (parser == null)
			parser = new com.android.silin.data.Parser();
		DataTask task = new DataTask(url, null);
		task.setIsPost(false);
		task.setDataParser(parser);
		task.token = Constant.getToken();
		add(task, l);
	}

	/**
	 * Fire-and-forget GET: no parser is set, and the listener passed to add is null, so no caller
	 * is told the result.
	 */
	public void request(String url) {
		DataTask task = new DataTask(url, null);
		task.setIsPost(false);
		task.token = Constant.getToken();
		add(task, null);
	}

	// 扔给任务栏
	/**
	 * hasHead 时附带公共头参数，isRefresh 时 time_stamp 传 0
	 */
	public void request(String url, boolean isPost, boolean hasHead,
			int channel, DataParser parser, List<NameValuePair> params,
			boolean isRefresh, DataLinstener l) {
		// A null parser is replaced by the default Parser before the task is built.
		if (parser == null)
			parser = new com.android.silin.data.Parser();
		DataTask task = new DataTask(url, params);
		task.setDataParser(parser);
		task.setIsPost(isPost);
		// channel is stored as the task's dadaType.
		task.dadaType = channel;
		task.token = Constant.getToken();
		// getHeadParams builds a fresh head list for each call. time_stamp is 0 on refresh,
		// otherwise the value saved for this task's id, which is also 0 when nothing has been
		// saved.
		if (hasHead) {
			List<NameValuePair> head = getHeadParams();
			if (isRefresh) {
				head.add(new BasicNameValuePair("time_stamp", "0"));
			} else {
				head.add(new BasicNameValuePair("time_stamp", ""
						+ getTimestamp(task.getId())));
			}
			task.setHeadParams(head);
		}
		add(task, l);
	}

	/**
	 * Starting list with only the user and community ids, for callers that add their own keys.
	 */
	public static List<NameValuePair> getParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addUid(params);
		addCid(params);
		return params;
	}

	/**
	 * Adds both keys only when a user object exists; otherwise the list is left unchanged, so a
	 * signed-out caller sends no uid at all.
	 */
	public static void addUid(List<NameValuePair> params) {
		if (Constant.getUser() != null) {
			params.add(new BasicNameValuePair("uid", ""
					+ Constant.getUser().user.uid));
			params.add(new BasicNameValuePair("user_guid", Constant
					.getUser().user.userGuid));
		}
	}

	/**
	 * The guard checks getCommunity, but the values come from getCommunity_guid and getCid.
	 */
	public static void addCid(List<NameValuePair> params) {
		if (Constant.getCommunity() != null) {
			params.add(new BasicNameValuePair("community_guid", Constant.getCommunity_guid()));
			params.add(new BasicNameValuePair("cid", ""
					+ Constant.getCid()));
		}
	}

	/**
	 * Returns the same list it was given, so calls can be chained; house_guid is added only when a
	 * role exists.
	 */
	public static List<NameValuePair> addHid(List<NameValuePair> params) {
		if (Constant.getRole() != null) {
			params.add(new BasicNameValuePair("house_guid", Constant.getRole().houseGuid));
		}
		return params;
	}

	// 扔给任务栏
	public void requestNew(String url, boolean isPost, String token,
			List<NameValuePair> params, DataParser parser, DataLinstener l) {
		// The requestNew methods default to Parser_Java_new instead of the shop Parser and attach
		// no head params; this overload takes its token from the caller.
		if (parser == null)
			parser = new Parser_Java_new();
		DataTask task = new DataTask(url, params);
		task.token = token;
		task.setDataParser(parser);
		task.setIsPost(isPost);
		add(task, l);
	}

	/**
	 * Same as the overload above, but reads the token from Constant.
	 */
	public void requestNew(String url, boolean isPost,
			List<NameValuePair> params, DataParser parser, DataLinstener l) {
		if (parser == null)
			parser = new Parser_Java_new();
		DataTask task = new DataTask(url, params);
		task.token = Constant.getToken();
		task.setDataParser(parser);
		task.setIsPost(isPost);
		add(task, l);
	}

	public void requestNewPost(String url, String content, boolean isToken,
			DataParser parser, DataLinstener l) {
		// isToken false sends the request with a null token.
		requestNewPost(url, content, isToken ? Constant.getToken() : null,
				parser, l);
	}

	public void requestNewPost(String url, String content, String token,
			DataParser parser, DataLinstener l) {
		if (parser == null)
			parser = new Parser_Java_new();
		DataTask task = new DataTask(url);
		task.body = content;
		task.token = token;
		task.setDataParser(parser);
		task.setIsPost(true);
		add(task, l);
	}

	public void requestNewGet(String url, boolean isToken, DataParser parser,
			DataLinstener l) {
		requestNewGet(url, isToken ? Constant.getToken() : null, parser, l);
	}

	/**
	 * Sets java_new, which requestNewPost and requestNewPut leave unset.
	 */
	public void requestNewGet(String url, String token, DataParser parser,
			DataLinstener l) {
		if (parser == null)
			parser = new Parser_Java_new();
		DataTask task = new DataTask(url);
		task.setIsPost(false);
		task.token = token;
		task.java_new = true;
		task.setDataParser(parser);
		add(task, l);
	}

	/**
	 * Marks the task with isPut rather than calling setIsPost, and the body carries content.
	 */
	public void requestNewPut(String url, String content, String token,
			DataParser parser, DataLinstener l) {
		if (parser == null)
			parser = new Parser_Java_new();
		DataTask task = new DataTask(url);
		task.body = content;
		task.token = token;
		task.setDataParser(parser);
		task.isPut = true;
		add(task, l);
	}

	/**
	 * DELETE with no body; like requestNewGet, it sets java_new.
	 */
	public void requestNewDelete(String url, String token, DataParser parser,
			DataLinstener l) {
		if (parser == null)
			parser = new Parser_Java_new();
		DataTask task = new DataTask(url);
		task.isDelete = true;
		task.token = token;
		task.java_new = true;
		task.setDataParser(parser);
		add(task, l);
	}

	/**
	 * Like requestNew, but also sets java_new and the save flag, and assigns isPost directly
	 * rather than through setIsPost.
	 */
	public void requestData(String url, String token, boolean save,
			boolean isPost, List<NameValuePair> params, DataParser parser,
			DataLinstener l) {
		if (parser == null)
			parser = new Parser_Java_new();
		DataTask task = new DataTask(url, params);
		task.token = token;
		task.java_new = true;
		task.isPost = isPost;
		task.save = save;
		task.setDataParser(parser);
		add(task, l);
	}

	/**
	 * Body-based counterpart of requestData: a POST with content as the body, keeping the caller's
	 * save flag and token.
	 */
	public void requestDataPost(String url, String token, boolean save,
			String content, DataParser parser, DataLinstener l) {
		if (parser == null)
			parser = new Parser_Java_new();
		DataTask task = new DataTask(url);
		task.token = token;
		task.java_new = true;
		task.isPost = true;
		task.body = content;
		task.save = save;
		task.setDataParser(parser);
		add(task, l);
	}
}
