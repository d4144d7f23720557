/*
 * Builds the personal-center tab: a scrolling vertical list with a user header (avatar, community
 * name, room address) and tappable rows for rooms, members, messages, orders, addresses, feedback
 * and settings. initViews creates every view, then fills them through the refresh methods, which
 * read the current community, role, avatar and permissions from Constant. Those refresh methods
 * are public so they can be called again when that state changes, and the static ui field gives
 * access to the instance. refreshPermission shows or hides the members and orders rows, and
 * refreshRed toggles the red dot on the message row.
 */
package com.android.silin.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.AppContext;
import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.index.IndexActivity;
import com.android.silin.index.ShopMainUI;
import com.android.silin.java_new.RoleActivity;
import com.android.silin.java_new.TO_Community;
import com.android.silin.java_new.TO_Permission;
import com.android.silin.java_new.TO_Role;
import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.H_SystemInfoActivity;
import com.belvirix.lst.activity.PersonFamilyActivity;
import com.belvirix.lst.activity.PersonSetActivity;
import com.belvirix.lst.activity.R_LoginActivity;
import com.belvirix.lst.activity.R_Verify1Activity;
import com.belvirix.lst.activity.SystemSetActivity;
import com.belvirix.lst.activity.ZdAddressListActivity;
import com.belvirix.lst.activity.ZdOrderListActivity;
import com.veldelor.single.R;
import com.umeng.fb.FeedbackAgent;

public class MyUI extends BaseRelativeLayout {
	/**
	 * Set to the instance whose initViews ran last, so a later instance replaces an earlier one.
	 */
	public static MyUI ui;
	public MyUI(Context context) {
		super(context);
		refreshPermission();
	}
	TextView cname;  //小区名称
	TextView hname;   //房间地址
	LinearLayout	clayout;
	/**
	 * Any positive count shows the red dot on the message row; zero or a negative count hides it.
	 * It needs tip, which is only created in initViews.
	 */
	public void refreshRed(int tipsN) {
		setVisibility(tip, tipsN > 0);
	}
	public View item_cheng_yuan; //成员管理
	//我的订单
	public View item_myOrderLayout;
	ImageView icon;
	View tip; //系统红点
	/**
	 * A null avatar URL falls back to the bundled default head image; otherwise the image is
	 * loaded from the URL into icon.
	 */
	public void refreshUser() {
		String url = Constant.getAvatar();
		Log.e("MyUI","获取头像地址："+url);
		if (url == null) {
			icon.setImageResource(R.drawable.activity_myinformation_headimg);
		}else {
			AppContext.loadImage(url,icon);
		}
	}
	@Override
	public View createHighLine(LinearLayout clayout){
		View line= new View(getContext());
		line.setBackgroundColor(COLOR_BG_GRAY);
		addView(clayout, line, -1, i(60));
		return line;
	}
	public View createTopLine(LinearLayout clayout){
		View line= new View(getContext());
		line.setBackgroundColor(COLOR_BG_GRAY);
		addView(clayout, line, -1, SIZE_PADDING);
		return line;
	}
	/**
	 * Without a current community the header shows the app name instead.
	 */
	public void refreshCommunity(){
		TO_Community to = Constant.getCommunity();
		if(to==null){
			cname.setText(R.string.app_name);
		}else{
			cname.setText(to.name);
		}
	}
	/**
	 * Prefers the role's house description, then its address, and clears the text when there is no
	 * role or neither field is set.
	 */
	public void refreshRole(){
		TO_Role to = Constant.getRole();
		if(to!=null&&to.houseDesc!=null){
			hname.setText(to.houseDesc);
		}else if(to!=null&&to.address!=null){
			hname.setText(to.address);
		}else{
			hname.setText("");
		}
	}
	public void refreshPermission(){
		// The members row needs a familyManager type of 0 or more, while orders need a mall or lmm
		// type above 1; for example mall 1 and lmm 0 hide the orders row. With no permissions both
		// rows are hidden.
		if(Constant.getPermissions()!=null&&Constant.getPermissions().getType("familyManager")>=0){
			show(item_cheng_yuan);
		}else{
			hide(item_cheng_yuan);
		}
		if(hasShop()||hasLmm()){
			show(item_myOrderLayout);
		}else{
			hide(item_myOrderLayout);
		}
	}
	private boolean hasShop(){
		return Constant.getPermissions()!=null&&Constant.getPermissions().getType("mall")>1;
	}
	private boolean hasLmm(){
		return Constant.getPermissions()!=null&&Constant.getPermissions().getType("lmm")>1;
	}
	private void initUserInfo(){
		//头像
		{
			RelativeLayout ulayout = new RelativeLayout(getContext());
			setPadding(ulayout, SIZE_PADDING);
			ulayout.setBackgroundColor(COLOR_BG);
			addView(clayout, ulayout, -1, -2);
			ulayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转至个人信息界面
					Intent intent =new  Intent(getContext() ,PersonSetActivity.class);
					startActivity(intent);
				}
			});
			icon = new ImageView(getContext());
			icon.setScaleType(ScaleType.FIT_XY);
			addView(ulayout,icon, i(180), i(180));
			//设置图片，在刷新那里完成
			cname = new TextView(getContext());
			addView(ulayout,cname, -2, -2);
			tc(cname, COLOR_TEXT_DEEP);
			ts(cname, SIZE_TEXT);
			setRight(icon, cname);
			setLeftMarginR(cname, i(45));
			setTopMarginR(cname, i(18));
			//房间名称
			hname = new TextView(getContext());
			addView(ulayout,hname, -2, -2);
			tc(hname, COLOR_TEXT);
			ts(hname, SIZE_TEXT_SMALL);
			setRight(icon, hname);
			setLeftMarginR(hname, i(45));
			setBelow(cname, hname);
			setTopMarginR(hname, i(24));
			ImageView jt = new ImageView(getContext());
			jt.setScaleType(ScaleType.FIT_XY);
			jt.setImageResource(R.drawable.icon_jiantou);
			addView(ulayout, jt, i(36), i(36));
			setRightAlignParentR(jt);
			setCenterVerticalR(jt);
		}
	}
	@Override
	public void initViews() {
		ui = this;
		setBackgroundColor(COLOR_BG_GRAY);
		//标题栏
		{
			TitleView tv = new TitleView(getContext());
			tv.hideBackButton();
			tv.setText("个人中心");
			addView(this, tv, -1, -2);
			ScrollView scrollView = new ScrollView(getContext());
			setBelow(tv, scrollView);
			addView(this, scrollView, -1, -1);
			clayout = new LinearLayout(getContext());
			setVertical(clayout);
			scrollView.addView(clayout, -1, -1);
		}
		//初始化程式:
		{
			createTopLine(clayout);
			//头像
			initUserInfo();
			//中间
			{
				createHighLine(clayout);
				// Opens the room list through RoleActivity.start with mode 0 and a null argument.
				createItem(clayout, R.drawable.me_im,"我的房间",new OnClickListener() {	public void onClick(View v) {
					//跳转至房间列表界面
					RoleActivity.start(getContext(), 0, null);
				}});
			}
			{
				createShortLine(clayout);
				item_cheng_yuan= createItem(clayout, R.drawable.me_user,"成员管理",new OnClickListener() {	public void onClick(View v) {
					TO_Permission _permissions = Constant.getPermissions();
					if(_permissions!=null){
						// A type of 0 means the row is visible but not usable: the user is sent to
						// log in, then to verify, or else told they lack the right, checked in
						// that order. Any other type opens member management. With null
						// permissions the tap does nothing.
						int type = _permissions.getType("familyManager");
						if(type==0){
							if(!Constant.isLogined()){
								toast("您还没有登录");
								R_LoginActivity.start((Activity)getContext(), 0);
							}else if (!_permissions.authentication&&Constant.getCommunity()!=null&&Constant.getCommunity().isVerified()) {//如果小区验证开启了，并且authentication为false，无认证不能进入小区
								toast("您还没有认证");
								R_Verify1Activity.start(getContext(),1);
							}
							else{
								toast("您没有权限使用该功能，如有疑问请联系我们！");
							}
						}else{
							Intent intent2 =new  Intent(getContext() ,PersonFamilyActivity.class);
							startActivity(intent2);
						}
					}
		}});
			}
			{
				createHighLine(clayout);
				//消息中心
				View item3 =  createItem(clayout, R.drawable.me_smg,"消息中心",new OnClickListener() {	public void onClick(View v) {
					//跳转至消息中心界面
					Intent i3= new Intent(getContext(),H_SystemInfoActivity.class);
					startActivity(i3);
					LogUtil.l("8");
				}});
				//设置红点
				{
					// The cast relies on createItem returning a RelativeLayout, so the dot can be
					// placed inside the row with margins.
					RelativeLayout l3 = (RelativeLayout) item3;
					tip = new View(getContext());
					tip.setBackgroundDrawable(UIUtil.getOvalDrawable(Color.RED));
					setLeftMarginR(tip, i(140));
					setTopMarginR(tip, i(30));
					// Starts hidden; refreshRed shows it once it gets a positive count.
					hide(tip);
					addView(l3,tip,i(16),i(16));
				}
			}
			{
				createHighLine(clayout);
				//我的订单
				item_myOrderLayout = createItem(clayout, R.drawable.me_or,"我的订单",new OnClickListener() {	public void onClick(View v) {
					//跳转至我的订单界面
					if (ShopMainUI.checkVerify(getContext())) {
						ZdOrderListActivity.start(getContext());
					}
				}});
			}
			{
				createShortLine(clayout);
				//创建收货地址布局
				createItem(clayout, R.drawable.me_ad, "收货地址", new OnClickListener() {
					@Override
					public void onClick(View v) {
						ZdAddressListActivity.start(getContext());
					}
				});
			}
			{
				createHighLine(clayout);
				//创建意见反馈布局
				createItem(clayout, R.drawable.me_fees, "意见反馈", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the feedback activity of the Umeng feedback SDK for this context.
						FeedbackAgent agent = new FeedbackAgent(getContext());
						agent.startFeedbackActivity();
						LogUtil.l("p11");
					}
				});
			}

			{
				createShortLine(clayout);
				//创建系统设置布局
				createItem(clayout, R.drawable.me_sysset, "设置", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i4= new Intent(getContext(),SystemSetActivity.class);
						startActivity(i4);
					}
				});
			}
			// Runs after every view above exists, since each refresh method writes into those
			// views.
			refreshCommunity();
			refreshUser();
			refreshRole();
			refreshPermission();

			// IndexActivity.instance may not be created yet on first build, so the system count refresh
			// is skipped then.
			if (IndexActivity.instance!=null) {
				IndexActivity.instance.refreshCount_system();
			}
		}
	}
}
