/*
 * Lets the user type or pick a heating user code and, on "next", loads that code's bills and opens
 * HB_BillActivity with them. loadList fetches the user's known codes when the view is built, and
 * again from showList if they are still missing. showList draws those codes under the edit box
 * when it gains focus or is clicked, and tapping one fills the box. ok builds the bill-list
 * request, and getOrderList merges unpaid then paid bills into allList, starts the bill screen and
 * saves the code in preferences. initEdit reads that saved code back to prefill the box. The
 * static to field holds the bill object that GN_Detail_UI reads and updates.
 */
package com.android.silin.tyh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.ui.view.TitleView;
import com.google.gson.reflect.TypeToken;
import com.belvirix.lst.activity.HB_BillActivity;
import com.belvirix.lst.to.MyBill;
import com.veldelor.single.R;
import com.lanrilor.util.DialogBuildUtils;
import com.lanrilor.util.ZDevBeanUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class GN_UI extends BaseRelativeLayout {

	LinearLayout clayout;
	ImageView icon;
	EditText edit;
	TextView button;
	LinearLayout listLayout;
	
	/**
	 * Set just before the saved code is put into the box, so the next afterTextChanged skips the
	 * clear-icon update once.
	 */
	boolean isLock = false;
	/**
	 * Null until the code list has loaded; showList treats null as not yet loaded.
	 */
	List<String> list;
	/**
	 * Prevents a second code-list request from starting while one is pending.
	 */
	boolean isListLoading = false;
	/**
	 * True while the bill request runs; both callbacks clear it.
	 */
	boolean isLoading = false;
	/**
	 * Shared static bill object; the detail screen reads its fields and sets its status to PAID
	 * after payment.
	 */
	public static TO_GN to;
	private Dialog progressDialog;
	MyBill myBills;
	/**
	 * Reused across requests and cleared before each fill.
	 */
	private List<MyBill.Bill> allList;
	public GN_UI(Context context) {
		super(context);
		init();
	}

	private void init() {
		setBackgroundColor(COLOR_BG_GRAY);
		TitleView titleView = new TitleView(getContext());
		addView(this, titleView, -1, -2);
		titleView.setText("供暖缴费");

		RelativeLayout blayout = new RelativeLayout(getContext());
		blayout.setBackgroundColor(COLOR_BG);
		setBottomAlignParentR(blayout);
		addView(this, blayout, -1, -2);
		button = createButton("下一步");
		setRightAlignParentR(button);
		addView(blayout, button, i(360), SIZE_ITEM_SMALL_HIGHT);
		button.setBackgroundDrawable(UIUtil.createSelectorByColor(COLOR_MAIN_BLUE, COLOR_MAIN_BLUE_PRESSED));
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ok();
			}
		});

		clayout = new LinearLayout(getContext());
		setVertical(clayout);
		setBelow(titleView, clayout);
		addView(this, clayout, -1, -2);
		// Places clayout between the title and the bottom bar, so blayout must be created before
		// this call.
		setAbove(blayout, clayout);
		
		// 点击隐藏Listview
		clayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide(listLayout);
			}
		});

		// 标题
		initTitle();

		// 中间编辑框
		initEdit();

		// 列表
		initList();
	}

	private void initTitle() {
		createLine(clayout);

		LinearLayout tlayout = new LinearLayout(getContext());
		tlayout.setBackgroundColor(COLOR_BG);
		addView(clayout, tlayout, -1, i(167));
		tlayout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView icon = new ImageView(getContext());
		addView(tlayout, icon, i(90), i(90));
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setBackgroundResource(R.drawable.tenement_bill);
		setLeftMarginL(icon, SIZE_PADDING);
		setRightMarginL(icon, SIZE_PADDING * 3 / 2);

		TextView textView = new TextView(getContext());
		ts(textView, SIZE_TEXT);
		tc(textView, COLOR_TEXT_DEEP);
		addView(tlayout, textView, -2, -2);
		textView.setText("  供暖费");
	}

	private void initEdit() {

		// 隐藏键盘
		setFocusable(true);
		setFocusableInTouchMode(true);
		// The container takes focus itself so the edit box does not start focused.
		this.requestFocus();

		RelativeLayout tlayout = new RelativeLayout(getContext());
		tlayout.setBackgroundColor(COLOR_BG);
		addView(clayout, tlayout, -1, -2);
		setTopMarginL(tlayout, SIZE_PADDING * 3 / 2);

		TextView textView = new TextView(getContext());
		ts(textView, SIZE_TEXT);
		tc(textView, COLOR_TEXT_DEEP);
		addView(tlayout, textView, -2, -2);
		textView.setText("用户编号：");
		setCenterVerticalR(textView);
		textView.setPadding(SIZE_PADDING, SIZE_PADDING, SIZE_PADDING, SIZE_PADDING);

		icon = new ImageView(getContext());
		setRightAlignParentR(icon);
		setCenterVerticalR(icon);
		addView(tlayout, icon, i(118), i(118));
		setPadding(icon, i(32));
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setImageResource(R.drawable.icon_edit_clean);
		// The clear icon starts hidden and is shown only while the box has text.
		hide(icon);
		icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide(icon);
				edit.setText("");
			}
		});

		edit = createEditText();
		edit.setSingleLine();
		setPadding(edit, 0);
		setCenterVerticalR(edit);
		// The box stretches between the label and the clear icon.
		setRight(textView, edit);
		setLeft(icon, edit);
		addView(tlayout, edit, -1, -2);
		edit.setHint("请输入用户编号");
		
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Example: a saved code "123" is set at startup with isLock true, so this call
				// only resets the flag and the icon stays hidden. Later edits toggle the icon
				// normally.
				if (isLock) {
					isLock = false;
				} else {
					setVisibility(icon, !TextUtils.isEmpty(edit.getText()));
				}
			}
		});
		edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setVisibility(icon, !TextUtils.isEmpty(edit.getText()));
					showList();
				}
			}
		});
		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showList();
			}
		});
		
		// 读取上次保存的用户编号
		String no = PreferenceUtil.get().getString("KEY_GONGNUAN_NO_"+Constant.getCommunity_guid()+"_"+Constant.getUser_guid(), null);
		// The key combines the community and user guids, so each pair keeps its own last code. A
		// pair with no saved code gets null and leaves the box empty.
		if (no != null) {
			// The flag must be set before setText, because the watcher runs during that call.
			isLock = true;
			edit.setText(no);
		}
	}

	/**
	 * The code list sits in a scroll view under the edit box, starts hidden, and begins loading
	 * right away.
	 */
	private void initList() {
		
		allList = new ArrayList<MyBill.Bill>();
		
		ScrollView scrollView = new ScrollView(getContext());
		scrollView.setBackgroundColor(COLOR_BG);
		addView(clayout, scrollView, -1, -2);
		listLayout = new LinearLayout(getContext());
		scrollView.addView(listLayout, -1, -2);
		setVertical(listLayout);
		hide(listLayout);
		loadList();
	}

	private void loadList() {
		if (!isListLoading) {
			isListLoading = true;
			String url = Constant.url_community + "/v1/property/heating_usercode";
			url += "?community_guid=" + Constant.getCommunity_guid();
			url += "&user_guid=" + Constant.getUser_guid();
			// The parser is built with the key "codes", and the result's to_json is turned into a
			// list of strings.
			DataManager.get().requestData(url,Constant.getToken(),true,false,null,new Parser_Java_new("codes"),new DataLinstener() {
				@Override
				public void onCompleted(DataResult dataResult) {
					list = ZDevBeanUtils.json2List(dataResult.to_json, new TypeToken<List<String>>() {}.getType());
					isListLoading = false;
				}

				@Override
				public void onFail(DataResult dataResult) {
					// On failure the list stays null, so the next showList starts another load.
					isListLoading = false;
				}
			});
		}
	}

	/**
	 * If the codes are not loaded yet, this only starts a load, and the list appears on a later
	 * focus or click. Otherwise it rebuilds the list from scratch. For example, two codes give
	 * seven children: a leading line, then a line, an entry and a short line for each code.
	 */
	private void showList() {
		if (list == null) {
			if (!isListLoading) {
				loadList();
			}
		} else {
			final int p = SIZE_PADDING;
			listLayout.removeAllViews();
			// 第一条边线
			createLine(listLayout);
			for (final String name : list) {
				TextView tv = new TextView(getContext());
				tv.setBackgroundResource(R.drawable.labrary_ds_bg);
				tc(tv, COLOR_TEXT_DEEP);
				ts(tv, SIZE_TEXT_SMALL);
				createLine(listLayout);
				tv.setPadding(p, p / 2, p, p / 2);
				tv.setText(name);
				addView(listLayout, tv, -1, -2);
				// 点击，设置到编辑框中，隐藏列表
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// isLock is not set here, so the watcher shows the clear icon for the
						// chosen code.
						edit.setText(name);
						hide(listLayout);
					}
				});
				createShortLine(listLayout);
			}
			show(listLayout);
		}
	}

	/**
	 * The input is trimmed first: "  123 " is sent as "123", and blank input only shows a toast.
	 */
	private void ok() {
		String no = edit.getText().toString().trim();
		if (TextUtils.isEmpty(no)) {
			toast("请输入用户编号！");
		} else {
			// A new progress dialog is built on each valid tap and dismissed by either callback.
			progressDialog = new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示").setMessage("正在加载供暖信息...").create();
			String billListUrl = Constant.url_community + "/v1/property/old_relian_list";
			billListUrl += "?community_guid=" + Constant.getCommunity_guid();
			billListUrl += "&user_guid=" + Constant.getUser_guid();
			billListUrl += "&user_code=" + no;
			isLoading = true;
			progressDialog.show();
			getOrderList(billListUrl, null, no);
		}
	}
	/**
	 * Both callbacks clear isLoading and dismiss the dialog before they handle the result.
	 */
	private void getOrderList(String url, List<NameValuePair> parameters, final String usercode) {
		DataManager.get().requestData(url,Constant.getToken(), false,false,parameters, new Parser_Java_new(), new DataLinstener() {
			@Override
			public void onFail(DataResult dataResult) {
				isLoading = false;
				progressDialog.dismiss();
				if (TextUtils.isEmpty(dataResult.response_msg)) {
					toast("获取供暖信息失败");
				} else {
					toast(dataResult.response_msg);
				}
			}

			@Override
			public void onCompleted(DataResult dataResult) {
				isLoading = false;
				progressDialog.dismiss();
				// A null result or null resultString only closes the dialog, with no toast.
				if (dataResult != null && dataResult.resultString != null) {
					myBills = ZDevBeanUtils.json2Bean(dataResult.resultString, MyBill.class);
					Log.e("Info--hb", "--getOrderList  ---myBills---->" + (myBills != null ? myBills.info : null));
					// At least one of the two lists must be non-empty. For example, an empty nopay
					// with two paid bills still opens the bill screen.
					if (myBills != null && (myBills.info.nopay != null && myBills.info.nopay.size() != 0 || myBills.info.pay != null && myBills.info.pay.size() != 0)) {
						// Cleared first so that bills from an earlier code are not carried over.
						allList.clear();
						if (myBills.info.nopay != null) {
							allList.addAll(myBills.info.nopay);
						}
						if (myBills.info.pay != null) {
							allList.addAll(myBills.info.pay);
						}
						Intent zgIntent = new Intent(getContext(), HB_BillActivity.class);
						zgIntent.putExtra("fromWhere", "GN_UI");
						// allList is an ArrayList, so the cast to Serializable holds.
						zgIntent.putExtra("gnList", (Serializable) allList);
						zgIntent.putExtra("user_code", usercode);
						startActivity(zgIntent);
						
						// 存
						PreferenceUtil.get().setString("KEY_GONGNUAN_NO_"+Constant.getCommunity_guid()+"_"+Constant.getUser_guid(), usercode);
					} else {
						// No bills is handled as a failure. The code is not saved, so the prefill
						// keeps the previous one.
						onFail(dataResult);
					}
				}
			}
		});
	}
}
