/*
 * Builds the screen for creating or editing a delivery address and sends the result to the address
 * service. A title bar and a scroll view hold a vertical list of rows: name, phone, a fixed city
 * row, a clickable district row and the detailed address, with a submit button at the bottom.
 * Tapping the district row loads the region list for the current city and shows it in a
 * single-choice dialog; the picked entry becomes the district. On submit, check() validates the
 * fields, then create() posts a new address or update() puts changes to the address given through
 * setTo(). A successful reply refreshes any open detail, list and order screens and closes this
 * one.
 */
package com.android.silin.ui.zd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.NetUtil;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.Result;
import com.android.silin.data.TO;
import com.android.silin.data.zd.ParserAds;
import com.android.silin.data.zd.ParserResult;
import com.android.silin.data.zd.TOAddress;
import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.ZdAddressDetailActivity;
import com.belvirix.lst.activity.ZdAddressEditActivity;
import com.belvirix.lst.activity.ZdAddressListActivity;
import com.belvirix.lst.activity.ZdOrderCreateActivity;
import com.belvirix.lst.adapter.SingleAdapter;
import com.veldelor.single.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddressEditUI extends BaseRelativeLayout {

	LinearLayout clayout;
	EditText nameEt;
	EditText telEt;
	EditText addressEt;
	/**
	 * Row text views in the order createItem made them: index 0 is the city row and index 1 the
	 * district row, which setDistrict and setTo write into.
	 */
	List<TextView> tlist;
	String name;
	String tel;
	String address;
	/**
	 * Address being edited; update() reads its id and etag, so in edit mode setTo must be called
	 * with a non-null value before submit.
	 */
	TOAddress to;
	/**
	 * Province, city and district are the current region choice; check() refuses to submit while
	 * any of them is null.
	 */
	DataTO province;
	DataTO city;
	DataTO district;
	AlertDialog dialog;
	/**
	 * True for a new address (POST, create title), false for editing an existing one (PUT, edit
	 * title).
	 */
	boolean isCreate;
	ScrollView scrollView;
	TitleView titleView;

	@SuppressWarnings("deprecation")
	public AddressEditUI(Context context, boolean isCreate) {
		super(context);

		// Stored before init() because init() reads it for the title, the focus setup and the
		// button action.
		this.isCreate = isCreate;
		if (isCreate)
			LogUtil.l("p510");
		init();
	}

	protected void init() {

		// Province and city start preset to ids 2 and 52, so only the district is left to pick;
		// setTo may replace them later.
		province = new DataTO();
		province.id = "2";
		province.name = "北京";

		city = new DataTO();
		city.id = "52";
		city.name = "北京";

		setBackgroundColor(COLOR_BG_GRAY);
		// When editing, the layout itself takes focus, so no edit field is focused when the screen
		// opens.
		if (!isCreate) {
			setFocusableInTouchMode(true);
			requestFocus();
		}
		// 标题栏
		titleView = new TitleView(getContext());
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the title spans the width and keeps its
		// natural height.
		addView(this, titleView, -1, -2);
		if (!isCreate) {
			titleView.setText("编辑收货地址");
		} else {
			titleView.setText("创建收货地址");
		}
		scrollView = new ScrollView(getContext());
		// The below rule is set before the scroll view is added, so it fills the space under the
		// title.
		setBelow(titleView, scrollView);
		addView(this, scrollView, -1, -1);
		// s添加中间部分的布局
		clayout = new LinearLayout(getContext());
		clayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(clayout, -1, -1);

		// The fields are added to clayout before the button, so the submit button is the last row
		// in the scroll.
		initEdits();

		// s添加底部按钮布局
		TextView button = createButton("提交");
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button runs both flows; isCreate, fixed at construction, decides which
				// one.
				if (isCreate)
					create();
				else
					update();
			}

		});
		setLeftMarginL(button, SIZE_PADDING);
		setRightMarginL(button, SIZE_PADDING);
		setTopMarginL(button, SIZE_PADDING * 3 / 2);
		addView(clayout, button, -1, SIZE_ITEM_SMALL_HIGHT);
	}

	private void delete() {
		if (to == null)
			return;
		String url = Constant.url_sso + "/v1/user/address/" + to.id;
		DataManager.get().requestNewDelete(url, Constant.getToken(), null, new DataLinstener() {

			@Override
			public void onFail(DataResult dataResult) {
				LOG.test_1("删除地址失败:   " + dataResult.errorMsg);
				String error = dataResult.error_desc;
				if (TextUtils.isEmpty(error))
					error = "删除收货地址失败，请重试！";
				toast(error);
			}

			@Override
			public void onCompleted(DataResult dataResult) {
				LOG.t7("删除收货地址成功！");
				if (dataResult.status == 200) {
					if (ZdAddressDetailActivity.current != null) {
						ZdAddressDetailActivity.current.finish();
					}
					// 列表刷新
					if (ZdAddressListActivity.current != null) {
						ZdAddressListActivity.current.onRefresh();
					}

					if (ZdOrderCreateActivity.instance != null)
						ZdOrderCreateActivity.instance.onAddressDelete(to);
					toast("删除收货地址成功！");

					exitActivity();
				} else
					onFail(dataResult);
			}
		});
	}

	/**
	 * Turns a region level into the parent id for the query: level 1 uses "1", level 2 the
	 * province id, level 3 the city id. Without a network connection, or when the needed parent is
	 * null, it only shows a toast and sends nothing.
	 */
	private void requestAds(int type) {
		if (!NetUtil.isNetworkConnected()) {
			toast("没有网络连接，请稍后再试");
			return;
		}
		String id = null;
		switch (type) {
		case 1:
			id = "1";
			break;
		case 2:
			if (province != null)
				id = province.id;
			else {
				toast("请先选择省份");
				return;
			}
			break;
		case 3:
			if (city != null)
				id = city.id;
			else {
				toast("请先选择城市");
				return;
			}
			break;
		default:
			break;
		}
		// Any other type falls through with a null id, which ends up in the URL as the text
		// "null".
		requestAds(type, id);
	}

	/**
	 * Passing null clears the district row text, and check() then blocks submission until a new
	 * district is picked.
	 */
	private void setDistrict(DataTO to) {
		district = to;
		if (district == null)
			tlist.get(1).setText("");
		else
			tlist.get(1).setText("县/区：" + district.name);
	}

	/**
	 * Dialog position pos maps straight to tos.get(pos), because the names array is built in the
	 * same order as the list.
	 */
	private void setList(final int type, final List<DataTO> tos) {
		String[] areas = new String[tos.size()];
		for (int i = 0; i < tos.size(); i++)
			areas[i] = tos.get(i).name;
		// The cast requires this view to be hosted by an Activity context.
		SingleAdapter singleAdapter = new SingleAdapter((Activity) getContext(), areas);
		// -1 means no item is checked at first; picking an item dismisses the dialog before the
		// choice is applied.
		dialog = new AlertDialog.Builder(getContext()).setSingleChoiceItems(singleAdapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dia, int pos) {
				dia.dismiss();
				switch (type) {
				case 1:
					break;
				case 2:
					break;
				case 3:
					setDistrict(tos.get(pos));
					break;
				default:
					break;
				}
			}
		}).create();
		// Touching outside closes the dialog and leaves the current district unchanged.
		dialog.setCanceledOnTouchOutside(true);
		dialog.getListView().setDivider(null);
		dialog.show();
	}

	/**
	 * Raw text of the last region reply that opened a dialog, used to skip showing the same
	 * network result again.
	 */
	String ads_result;

	public void requestAds(final int type, String id) {
		String url = Constant.url_sso + "/v1/user/address/regions";
		// For example, type 3 with the default city gives "...?regionType=3&parentId=52".
		url += "?regionType=" + type + "&parentId=" + id;
		DataManager.get().requestData(url, Constant.getToken(), true, false, null, new ParserAds(), new DataLinstener() {
			@Override
			public void onFail(DataResult dataResult) {
				toast("获取失败，请重试！");

			}

			@Override
			public void onCompleted(DataResult dataResult) {
				Result rs = (Result) dataResult;
				if (rs.list != null) {
					// The dialog opens on the first reply, when the reply text differs from the
					// last one shown, or when the result came from cache; a repeated identical
					// live reply opens nothing.
					if (ads_result == null || !ads_result.equals(dataResult.resultString) || dataResult.isCache) {
						setList(type, rs.list);
						ads_result = dataResult.resultString;
					}

				} else
					onFail(dataResult);
			}
		});
	}

	/**
	 * Stops at the first missing value and toasts it, checking fields top to bottom and then the
	 * region choices. Only the name is trimmed, so a phone or address made only of spaces counts
	 * as filled in.
	 */
	private boolean check() {
		name = nameEt.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			toast("请填写收货人姓名！");
			return false;
		}
		tel = telEt.getText().toString();
		if (TextUtils.isEmpty(tel)) {
			toast("请填写收货人手机号码！");
			return false;
		}
		address = addressEt.getText().toString();
		if (TextUtils.isEmpty(address)) {
			toast("请填写详细收货地址！");
			return false;
		}
		if (province == null) {
			toast("请选择省份！");
			return false;
		}
		if (city == null) {
			toast("请选择城市！");
			return false;
		}
		if (district == null) {
			toast("请选择区/县！");
			return false;
		}
		return true;
	}

	/**
	 * Sends a PUT to the address's own URL, built from to.id.
	 */
	private void update() {
		if (check()) {
			String url = Constant.url_sso + "/v1/user/address/" + to.id;
			String body = null;
			try {
				JSONObject json = new JSONObject();
				json.put("consignee", name);
				json.put("tel", tel);
				// Country, province and city are sent as fixed values; only the district comes
				// from the user's choice.
				json.put("countryId", 1);
				json.put("countryDesc", "中国");
				json.put("provinceId", 2);
				json.put("provinceDesc", "北京");
				json.put("cityId", 52);
				json.put("cityDesc", "北京");
				json.put("districtId", district.id);
				json.put("districtDesc", district.name);
				json.put("address", address);
				// The etag from the loaded address goes with the update so the server can match it
				// to the stored version.
				json.put("etag", to.etag);
				body = json.toString();
			} catch (Exception e) {
			}
			DataManager.get().requestNewPut(url, body, Constant.getToken(), new ParserResult(), new DataLinstener() {

				@Override
				public void onCompleted(DataResult dataResult) {
					Result rs = (Result) dataResult;
					try {
						// Success means the reply JSON has a non-null "userAddress"; a missing key
						// or a parse error is handled through onFail.
						JSONObject json = new JSONObject(rs.resultString);
						if (json != null && !json.isNull("userAddress")) {
							toast("修改成功！");
							to = new TOAddress();
							// The server's copy replaces the local address, so the screens
							// refreshed below get the stored values.
							to.parser(json.getJSONObject("userAddress"));
							if (ZdAddressDetailActivity.current != null) {
								ZdAddressDetailActivity.current.onRefresh(to);
							}
							// 列表刷新
							if (ZdAddressListActivity.current != null) {
								ZdAddressListActivity.current.onRefresh();
							}
							// 订单创建详情刷新
							if (ZdAddressEditActivity.isOrderCreate && ZdOrderCreateActivity.instance != null)
								ZdOrderCreateActivity.instance.setAddress(to);
							exitActivity();
						} else
							onFail(dataResult);
					} catch (Exception e) {
						onFail(dataResult);
					}
				}

				@Override
				public void onFail(DataResult dataResult) {
					String error = dataResult.error_desc;
					if (TextUtils.isEmpty(error))
						error = "操作失败，请重试";
					toast(error);
				}

			});
		}

	}

	/**
	 * Posts to the collection URL with the same body as update() but without an etag, since no
	 * address exists yet.
	 */
	private void create() {
		if (check()) {
			String url = Constant.url_sso + "/v1/user/address";
			String body = null;
			try {
				JSONObject json = new JSONObject();
				json.put("consignee", name);
				json.put("tel", tel);
				json.put("countryId", 1);
				json.put("countryDesc", "中国");
				json.put("provinceId", 2);
				json.put("provinceDesc", "北京");
				json.put("cityId", 52);
				json.put("cityDesc", "北京");
				json.put("districtId", district.id);
				json.put("districtDesc", district.name);
				json.put("address", address);
				body = json.toString();
			} catch (Exception e) {
			}
			DataManager.get().requestNewPost(url, body, true, new ParserResult(), new DataLinstener() {

				@Override
				public void onCompleted(DataResult dataResult) {
					Result rs = (Result) dataResult;
					try {
						JSONObject json = new JSONObject(rs.resultString);
						if (json != null && !json.isNull("userAddress")) {
							toast("创建成功！");
							to = new TOAddress();
							to.parser(json.getJSONObject("userAddress"));
							if (ZdAddressDetailActivity.current != null) {
								ZdAddressDetailActivity.current.onRefresh(to);
							}
							// 列表刷新
							if (ZdAddressListActivity.current != null) {
								ZdAddressListActivity.current.onRefresh();
							}
							// 订单创建详情刷新
							if (ZdAddressEditActivity.isOrderCreate && ZdOrderCreateActivity.instance != null)
								ZdOrderCreateActivity.instance.setAddress(to);
							exitActivity();
						} else
							onFail(dataResult);
					} catch (Exception e) {
						onFail(dataResult);
					}
				}

				@Override
				public void onFail(DataResult dataResult) {
					String error = dataResult.error_desc;
					if (TextUtils.isEmpty(error))
						error = "操作失败，请重试";
					toast(error);
				}
			});
		}

	}

	/**
	 * Rows are added to clayout in creation order, so this order is the on-screen order; the city
	 * row must come before the district row to keep the tlist indexes at 0 and 1.
	 */
	private void initEdits() {
		nameEt = createEditText("收货人：", 10);
		nameEt.setSingleLine();
		createLine(clayout);
		telEt = createEditText("手机：", 11);
		setEditPhone(telEt);
		telEt.setSingleLine();
		createLine(clayout);
		createItem(clayout, "城市：北京", null);
		createLine(clayout);
		createItem(clayout, "请选择区/县", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard for all three fields before the region request and its
				// dialog.
				hideEdit(nameEt);
				hideEdit(telEt);
				hideEdit(addressEt);
				requestAds(3);
			}
		});
		createLine(clayout);
		addressEt = createEditText("详细地址：", 100);
	}

	/**
	 * Adds a row to clayout with a fixed-width label on the left and an edit field filling the
	 * rest, and returns the field; clayout must already exist.
	 */
	public EditText createEditText(String hint, int max) {
		LinearLayout elayout = new LinearLayout(getContext());
		elayout.setBackgroundColor(COLOR_BG);
		TextView name = new TextView(getContext());
		name.setGravity(Gravity.CENTER_VERTICAL);
		name.setTextColor(COLOR_TEXT_DEEP);
		name.setTextSize(SIZE_TEXT);
		name.setPadding(SIZE_PADDING, SIZE_PADDING, 0, SIZE_PADDING);
		name.setText(hint);
		EditText editText = (EditText) inflate(R.layout.labrary_edit);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setTextColor(COLOR_TEXT_DEEP);
		editText.setHintTextColor(COLOR_TEXT_LIGHT);
		editText.setTextSize(SIZE_TEXT);
		editText.setBackgroundColor(COLOR_BG);
		editText.setPadding(0, SIZE_PADDING, SIZE_PADDING, SIZE_PADDING);
		// Caps input length, for example 11 characters for the phone field.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
		addView(elayout, name, i(300), -2);
		addView(elayout, editText, -1, -2);
		addView(clayout, elayout, -1, -2);
		return editText;
	}

	/**
	 * Copies non-empty fields of the given address into the form. A region part is replaced only
	 * when both its id and its name are present; otherwise the default or earlier value stays.
	 */
	public void setTo(TOAddress to) {
		this.to = to;
		if (to != null) {
			// A stored name equal to "无" is not copied, which leaves the name field empty.
			if (!TextUtils.isEmpty(to.name) && !to.name.equals("无"))
				nameEt.setText(to.name);
			if (!TextUtils.isEmpty(to.tel))
				telEt.setText(to.tel);
			if (!TextUtils.isEmpty(to.address))
				addressEt.setText(to.address);
			if (!TextUtils.isEmpty(to.province) && !TextUtils.isEmpty(to.province_name)) {
				province = new TO();
				province.id = to.province;
				province.name = to.province_name;
			}
			if (!TextUtils.isEmpty(to.city) && !TextUtils.isEmpty(to.city_name)) {
				city = new TO();
				city.id = to.city;
				city.name = to.city_name;
				tlist.get(0).setText("城市：" + to.city_name);
			}
			// If the address has no district id and name, district keeps its value, which is null
			// unless one was already picked, so check() will ask for a district.
			if (!TextUtils.isEmpty(to.district) && !TextUtils.isEmpty(to.district_name)) {
				district = new TO();
				district.id = to.district;
				district.name = to.district_name;
				tlist.get(1).setText("县/区：" + to.district_name);
			}

		}
	}

	/**
	 * 创建一行条目，返回条目布局和文字视图
	 */
	@Override
	public View[] createItem(LinearLayout clayout, String name, OnClickListener l) {
		View[] views = new View[2];
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setBackgroundDrawable(UIUtil.createSelector(R.color.bg, R.color.bg_pressed));
		layout.setPadding(SIZE_PADDING, SIZE_PADDING * 3 / 4, SIZE_PADDING, SIZE_PADDING * 3 / 4);
		addView(clayout, layout, -1, -2);
		// Only clickable rows get a listener, an arrow icon, and their label shown as a hint
		// instead of text.
		if (l != null) {
			layout.setOnClickListener(l);
		}

		ImageView button = new ImageView(getContext());
		button.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(UIUtil.i(15) * 3 / 2, UIUtil.i(25) * 3 / 2);
		blp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		blp.addRule(RelativeLayout.CENTER_VERTICAL);
		button.setLayoutParams(blp);
		addView(layout, button);
		if (l != null) {
			button.setImageResource(R.drawable.go_evaluate);
		}
		
		TextView nameView = new TextView(getContext());
		nameView.setSingleLine();
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		ts(nameView, SIZE_TEXT);
		tc(nameView, COLOR_TEXT_DEEP);
		// Clickable rows show the label as a hint, so setting text later (for example "县/区：…")
		// replaces it on screen.
		if (l == null)
			nameView.setText(name);
		else
			nameView.setHint(name);
		setRightMarginR(nameView);
		setLeft(button, nameView);
		addView(layout, nameView, -1, -2);
		// Every created row is recorded here, which gives the fixed indexes the rest of the class
		// relies on.
		if (tlist == null)
			tlist = new ArrayList<TextView>();
		tlist.add(nameView);
		views[0] = layout;
		views[1] = nameView;
		return views;
	}

}
