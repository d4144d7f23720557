/*
 * Shows one stored address as rows in a scroll view under a TitleView, whose right-hand button
 * asks for confirmation before deleting. The screen opens on a loading overlay; setTo then hides
 * the overlay and rebuilds the rows, and it can be called again to redraw. setDefault and delete
 * send requests carrying Constant.getToken() for the stored address. On status 200 they either
 * redraw this screen or close it, and tell the address-list and order-creation screens, when
 * present, to react.
 */
package com.android.silin.ui.zd;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.data.zd.TOAddress;
import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.ZdAddressListActivity;
import com.belvirix.lst.activity.ZdOrderCreateActivity;
import com.veldelor.single.R;
import com.lanrilor.util.DialogBuildUtils;

public class AddressDetail extends BaseRelativeLayout {

	TitleView titleView;

	LinearLayout clayout;

	ScrollView scrollView;

	TOAddress to;

	public AddressDetail(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);
		titleView = new TitleView(getContext());
		addView(this, titleView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The dialog's left button calls delete(); the other button is given no listener.
		titleView.setRightButton("删除", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示").setMessage("您确定要删除该收货地址吗？")
						.setLeftButton("删除", new View.OnClickListener() {
							public void onClick(View v) {
								delete();
							}
						}).setRigthButton("先留着", null).create().show();
			}
		});
		
		scrollView = new ScrollView(getContext());
		setBelow(titleView, scrollView);
		addView(this, scrollView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		clayout = new LinearLayout(getContext());
		clayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(clayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		showLoadingView();
	}

	/**
	 * The overlay is inflated only once and placed below the title, so the title bar and its back
	 * and delete controls stay reachable while the content is covered.
	 */
	@Override
	public void showLoadingView() {
		if (loadingLayout == null) {
			loadingLayout = inflate(R.layout.loading_page);
			setBelow(titleView, loadingLayout);
			addView(this, loadingLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// Swallow clicks so the content below is not reachable while loading
			loadingLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		show(loadingLayout);
	}
	
	@Override
	public void hideLoadingView() {
		hide(loadingLayout);
	}
	
	/**
	 * to must not be null, since its fields are read directly. Rows are cleared first so that a
	 * repeat call, such as the one after setDefault succeeds, does not append duplicates.
	 * Appending "" turns a null field into the text "null".
	 */
	public void setTo(TOAddress to) {
		hideLoadingView();
		this.to = to;
		clayout.removeAllViews();
		if (!to.default_address) {			
			titleView.setText("地址详情");
		} else {
			titleView.setText("地址详情【默认地址】");
		}
		createTitleItem(clayout, "收货人");
	    View[] nvs = createItem(clayout, (to.name + ""), null);
	    // createItem's second view is the name label, restyled in red when the name is empty or
	    // already equals the fallback text.
	    if (TextUtils.isEmpty(to.name) || to.name.equals("无")) {
	    	TextView ntv = (TextView)nvs[1];
	    	ntv.setText("无");
	    	tc(ntv, Color.RED);
		}
	    
	    createTitleItem(clayout,"手机");
	    createItem(clayout, (to.tel + ""), null);
	    // The province row is skipped when the province is empty or equals 北京; city and district
	    // rows are skipped only when empty; phone and detailed-address rows are always added.
	    if (!TextUtils.isEmpty(to.province_name) && !to.province_name.equals("北京")) {
	    	createTitleItem(clayout,"省份");
	    	createItem(clayout, (to.province_name + ""), null);
		}
	    if (!TextUtils.isEmpty(to.city_name)) {
	    	createTitleItem(clayout, "城市");
		    createItem(clayout, (to.city_name + ""), null);
		}
	    if (!TextUtils.isEmpty(to.district_name)) {
	    	createTitleItem(clayout, "区/县");
		    createItem(clayout, (to.district_name + ""), null);
		}
	    createTitleItem(clayout, "详细地址");
	    createItem(clayout, (to.address + ""), null);
	    
	    // Only a non-default address gets this button, so after setDefault redraws with the flag
	    // set, the button disappears.
	    if (!to.default_address) {
	    	TextView button = createButton("设为默认地址");
	    	setLeftMarginL(button, SIZE_PADDING);
			setRightMarginL(button, SIZE_PADDING);
			setTopMarginL(button, SIZE_PADDING * 3 / 2);
			addView(clayout, button, LayoutParams.FILL_PARENT, SIZE_ITEM_SMALL_HIGHT);
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setDefault();
				}
			});
		}
	}
	
	/**
	 * Posts to url_sso plus the default path and the address id. On 200 it sets default_address on
	 * the same object held in to, redraws, and asks an open address list to refresh. Any other
	 * status goes to onFail, which shows error_desc or a fallback message.
	 */
	private void setDefault() {
		String url = Constant.url_sso + "/v1/user/address/default/" + to.id;
		DataManager.get().requestNewPost(url, null, Constant.getToken(), null, new DataLinstener() {
			
			@Override
			public void onCompleted(DataResult dataResult) {
				if (dataResult.status == 200) {
					toast("设置默认地址成功！");
					to.default_address = true;
					setTo(to);
					if (ZdAddressListActivity.current != null) {
						ZdAddressListActivity.current.onRefresh();
					}
				} else {
					onFail(dataResult);
				}
			}
			
			@Override
			public void onFail(DataResult dataResult) {
				String error = dataResult.error_desc;
				if (TextUtils.isEmpty(error)) {
					error = "设置默认地址失败，请重试！";
				}
				toast(error);
			}
		});
	}
	
	/**
	 * Builds one row: a padded container with a selector background from bg and bg_pressed,
	 * holding a single label. With SIZE_PADDING of 40, the vertical padding is 40 * 3 / 4 = 30.
	 * Returns {container, label}; a null listener leaves the container without a click handler.
	 */
	@Override
	public View[] createItem(LinearLayout lp, String name,
			OnClickListener listener) {
		View[] views = new View[2];
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setBackgroundDrawable(UIUtil.createSelector(R.color.bg, R.color.bg_pressed));
		layout.setPadding(SIZE_PADDING, SIZE_PADDING * 3 / 4, SIZE_PADDING, SIZE_PADDING * 3 / 4);
		addView(lp, layout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		if (listener != null)
			layout.setOnClickListener(listener);

		TextView nameView = new TextView(getContext());
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		ts(nameView, SIZE_TEXT);
		tc(nameView, COLOR_TEXT_DEEP);
		nameView.setText(name);
		addView(layout, nameView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		views[0] = layout;
		views[1] = nameView;
		return views;
	}
	
	/**
	 * Does nothing while to is null, that is, before setTo.
	 */
	private void delete() {
		if (to != null) { 
			String url = Constant.url_sso + "/v1/user/address/"+ to.id;
			DataManager.get().requestNewDelete(url, Constant.getToken(), null, new DataLinstener() {
				
				@Override
				public void onFail(DataResult dataResult) {
					LOG.test_1("删除地址失败:   " +  dataResult.errorMsg);
					String error = dataResult.error_desc;
					if (TextUtils.isEmpty(error)) {
						error = "删除收货地址失败，请重试！";
					}
					toast(error);
				}
				
				@Override
				public void onCompleted(DataResult dataResult) {
					LOG.t7("删除收货地址成功！");
					// On 200 the list screen refreshes, the order-creation screen is told which
					// address was removed, and this screen exits. Other statuses go to onFail,
					// which logs errorMsg and shows error_desc or a fallback.
					if (dataResult.status == 200) {
						if (ZdAddressListActivity.current != null) {
							ZdAddressListActivity.current.onRefresh();
						}
						if (ZdOrderCreateActivity.instance != null) {
							ZdOrderCreateActivity.instance.onAddressDelete(to);
						}
						toast("删除收货地址成功！");
						exitActivity();
					} else {
						onFail(dataResult);
					}
				}
			});
		}
	}

}
