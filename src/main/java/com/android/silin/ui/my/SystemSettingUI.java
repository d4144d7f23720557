/*
 * Builds the system settings screen: a version row, user agreement, privacy policy and about-us
 * rows, and a log-out row, separated by gray gaps and lines. Only the log-out row gets its click
 * action here; the other rows are exposed through public fields so the hosting code can attach
 * actions and fill in the version text. Logging out goes through a confirm dialog, then a logout
 * request to the SSO service, and on success resets the app's user, role and permission state,
 * push binding and some stored flags before opening the login screen.
 */
package com.android.silin.ui.my;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.android.silin.App;
import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.baoxiu_tianyueheng.utils.InitALiYunPush;
import com.android.silin.data.DataManager;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.R_LoginActivity;
import com.veldelor.single.R;
import com.tencent.android.tpush.XGPushManager;
import com.lanrilor.util.DialogBuildUtils;

public class SystemSettingUI extends BaseRelativeLayout {
	public View cleanLayout,userLayout, secretLayout, aboutLayout,versionLayout;
	public TextView versionHintTextView;
	public TextView versionTextView;
	public SystemSettingUI(Context ctx) {
		super(ctx);
	}
	@Override
	public void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);
		//标题栏
		{
			TitleView tv = new TitleView(getContext());
			tv.setText("系统设置");
			addView(this, tv, -1, -2);
			LinearLayout clayout = new LinearLayout(getContext());
			setVertical(clayout);
			setBelow(tv, clayout);
			addView(this, clayout, -1, -2);
			createHighLine(clayout);
			{
				//创建版本项目中
				View[] vs0 = createVersionItem(clayout, "当前版本", "");
				//当前版本信息
				//==============================================================================
				versionHintTextView = (TextView) vs0[2];
				//当前版本
				versionTextView = (TextView) vs0[1];
				// vs0 is {row, label, value} from createVersionItem, so versionHintTextView holds
				// the right-side value text and versionTextView the label showing the name passed
				// in.
				versionLayout = vs0[0];
				createHighLine(clayout);
				// Only index 0, the row view, is kept from createItem's result; passing null
				// attaches no click action here.
				View[] vs1 = createItem(clayout, "用户协议", null);
				userLayout = vs1[0];
				createLine(clayout);
				View[] vs2 = createItem(clayout, "隐私策略", null);
				secretLayout = vs2[0];
				createHighLine(clayout);
				View[] vs3 = createItem(clayout, "关于我们", null);
				aboutLayout = vs3[0];
				createHighLine(clayout);
				createItem(clayout, "退出登录", new OnClickListener() {	public void onClick(View v) {		exitSystem();	}});
			}
		}
	}

	public View[] createVersionItem(LinearLayout clayout,String name,String hint){
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setBackgroundDrawable(UIUtil.createSelector(R.color.bg,
				R.color.bg_pressed));
		layout.setPadding(SIZE_PADDING, 0, SIZE_PADDING, 0);
		addView(clayout, layout, -1, SIZE_ITEM_SMALL_HIGHT);
		//名称
		TextView t= new TextView(getContext());
		t.setGravity(Gravity.CENTER_VERTICAL);
		ts(t, SIZE_TEXT);
		tc(t, COLOR_TEXT_DEEP);
		t.setText(name);
		addView(layout, t, -2, -1);
		//内容
		TextView text =new TextView(getContext());
		text.setSingleLine();
		text.setGravity(Gravity.CENTER_VERTICAL);
		ts(text, SIZE_TEXT_SMALL);
		tc(text, COLOR_TEXT_LIGHT);
		setRightAlignParentR(text);
		setCenterVerticalR(text);
		setRightMarginR(text);
		// The value text gets new LayoutParams with a fixed leftMargin of 470 pixels rather than a
		// value from the size constants.
		LayoutParams hints = new RelativeLayout.LayoutParams(-2, -2); 
		hints.leftMargin = 470;
		text.setLayoutParams(hints);
		text.setHintTextColor(COLOR_TEXT_LIGHT);
		text.setHint(hint);
		addView(layout, text, -2, -1);
		// The array is built before the arrow is added, so the arrow is not among the returned
		// views.
		View[] views={layout,t,text};
		ImageView jt = new ImageView(getContext());
		jt.setScaleType(ScaleType.FIT_XY);
		jt.setImageResource(R.drawable.icon_jiantou);
		addView(layout, jt, i(36), i(36));
		setRightAlignParentR(jt);
		setCenterVerticalR(jt);
		setRightMarginR(jt);
		return views;
	}
	public void exitSystem(){
		LogUtil.l("a6");
		// Only the left 确认 button calls logout; the right button is given a null listener.
		new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示").setMessage("您确定要退出当前账户？").setLeftButton("确认", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				logout();
			}
		}).setRigthButton("取消", null).create().show();
	}
	private void logout(){
		// XGPushManager.unregisterPush at the end runs whether or not the request succeeds, while
		// everything else waits for onCompleted.
		LOG.t7("退出登录 ");
		String token=Constant.getToken();
		String url = Constant.url_sso + "/v1/logout";
		// Posts to the SSO logout endpoint with the current token.
		DataManager.get().requestNewPost(url, null, token, null, new DataLinstener() {
			@Override
			public void onCompleted(DataResult dr) {
				LOG.t7("登出成功");
				// The cast requires this view's context to be an Activity.
				R_LoginActivity.start((Activity)getContext(),1);
				// Clears the counts and sets user, role and permission to null before reloading
				// permissions, so the tabs show the logged-out state.
				IndexActivity.cleanCounts();
				IndexActivity.onRefreshUser(null);
				IndexActivity.onRefreshRole(null);
				IndexActivity.onRefreshPermission(null);
				IndexActivity.loadPermission();
				// Assumes IndexActivity.instance is non-null here; switches the main screen back to tab
				// 0.
				IndexActivity.instance.ui.toView(0);
				
				LogUtil.l("a21");
				//把别名删去
				CloudPushService pushService = PushServiceFactory.getCloudPushService();
				if (pushService!=null) {
					InitALiYunPush.unBindAccount(pushService);
				}
				// Resets these stored flags to false and the cache-time string to empty.
				PreferenceUtil.get().setBoolean("isALiyunBind", false);
				PreferenceUtil.get().setBoolean("isALiyunDeviceIdUp", false);
				PreferenceUtil.get().setBoolean("IsRenZheng", false);
				PreferenceUtil.get().setString("isDesplayCacheTime", "");
				exitActivity();
			}
			@Override
			public void onFail(DataResult dr) {
				// On failure only a log line is written; the user stays logged in locally and no
				// screen changes.
				LOG.t7("登出失败");
			}
		});
		//退出注销所有强推
		XGPushManager.unregisterPush(App.get());
	}
	public void clearLocCache(){
		// Clears the stored role by writing null under the to_role key.
		PreferenceUtil.get().setString("to_role", null);
	}
}
