/*
 * Shows a fixed, scrollable help page that lists the registration steps under a title bar and a
 * bold heading. The whole view tree is built in code by initContentView.
 */
package com.belvirix.lst.activity;

import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.LogUtil;
import com.android.silin.ui.view.TitleView;
import com.lanrilor.activity.ZDevActivity;

//注册使用说明界面
public class DirectionActivity extends ZDevActivity{
	/**
	 * Leading spaces act as a first-line indent and each \n starts a new step line, so edits must
	 * keep that layout by hand.
	 */
	private static final String text="        智慧社区app中，有两类注册用户：一是房产持有人，即房主（在物业公司登记的人）；另一种是由房主管理并发起邀请加入的成员（户主的亲属、租户等）；\n"
			+"        1、用户输入手机号，设置登陆密码\n"
			+"        2、提交短信验证码\n"
			+"        3、选择住房所在楼号、单元和门牌号\n"
			+"        4、补全房主在物业预留的手机号\n"
			+"        5、选择用户身份（房主、家属或租客）\n"
			+"        6、提交认证后完成注册";	
	LinearLayout layout;
	@Override
	public int initLayoutView() {
		// Returns -1 instead of a layout resource id, because the screen comes entirely from
		// initContentView.
		return -1;
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.logEvent("p313");
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewListener() {
		
	}
	@Override
	public View initContentView() {
		layout=new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TitleView titleView=new TitleView(this);
		titleView.setText("使用说明");
		// -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants, so the title spans the
		// width at its natural height.
		layout.addView(titleView, -1, -2);
		layout.setBackgroundColor(UIConstants.COLOR_BG);
		TextView tvt=new TextView(this);
		int p=UIConstants.SIZE_PADDING;
		tvt.setPadding(p,p, p, 0);
		tvt.setTextSize(UIUtil.getTextSize(39));
		tvt.setTextColor(UIConstants.COLOR_TEXT_DEEP);
		tvt.setText("        注册流程");
		TextPaint tp = tvt.getPaint(); 
		// Fake bold is set on this TextView's own paint, so only the heading is emboldened and the
		// body text below is not.
		tp.setFakeBoldText(true);
		TextView tv=new TextView(this);
		tv.setPadding(p, p/2, p, p);
		tv.setTextSize(UIUtil.getTextSize(39));
		tv.setTextColor(UIConstants.COLOR_TEXT_DEEP);
		tv.setText(text);
		// Adds a 1.2 multiplier to the line height so the long body text is easier to read.
		tv.setLineSpacing(1.0f, 1.2f);
		ScrollView scrollView=new ScrollView(this);
		layout.addView(scrollView, -1, -1);
		LinearLayout clayout=new LinearLayout(this);
		clayout.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView may hold only one direct child, so the heading and body are wrapped in
		// clayout before being added.
		scrollView.addView(clayout, -1, -1);
		clayout.addView(tvt, -1, -2);
		clayout.addView(tv, -1, -2);
		return layout;
	}
}
