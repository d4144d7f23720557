/*
 * Renders one row of a help chat list. The row is either a message bubble (text, voice or image)
 * with an avatar, a send status and an optional time header, or an order card with amounts and
 * payment buttons. setTO binds a message: a null message hides the row, content that
 * HelpUtil.isOrder accepts goes to the order card, and anything else goes through the bubble
 * steps. Child views are created on the first bind and only updated after that, so a row can be
 * reused for later messages. Clicks read the to field when they fire, so they act on the message
 * bound most recently.
 */
package com.android.silin.help;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.App;
import com.android.silin.AppContext;
import com.android.silin.Constant;
import com.veldelor.single.R;
import com.lanrilor.util.DialogBuildUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("RtlHardcoded")
public class HelpItem extends BaseRelativeLayout{
	
	/**
	 * Spacing values go through i(...) from the base layout. Rows between neighbours get half of
	 * topBottomPadding on each side, so two adjacent rows add up to one full gap.
	 */
	int topBottomPadding = i(36);
	int leftRightPadding = i(26);
	int bubbleMargin = i(106);
	int cijs = i(12);
	AppContext app = AppContext.get();
	TO_Help to;
	TO_Help lastTO;
	HelpUtil helpUtil;
	HelpUI ui;
	boolean isMe;
	RelativeLayout clayout = null;
	TextView timeText = null;
	ProgressBar bar = null;
	ImageView resend = null;
	
	public HelpItem(Context context) {
		super(context);
		init();
	}
	
	/**
	 * The first row gets a full top gap and the last row a full bottom gap. When both flags are
	 * true the isTop branch wins and the bottom keeps half padding.
	 */
	public void on(boolean isTop,boolean isBottom){
		if(isTop){
			setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding/2);
		}else if(isBottom){
			setPadding(leftRightPadding, topBottomPadding/2, leftRightPadding, topBottomPadding);
		}else{
			setPadding(leftRightPadding, topBottomPadding/2, leftRightPadding, topBottomPadding/2);
		}
	}
	
	private void init(){
		int color = HelpUI.color;
		// The selector uses the same colour for both states, so the row does not change colour
		// when pressed.
		setBackgroundDrawable(UIUtil.createSelectorByColor(color, color));
		setPadding(leftRightPadding, topBottomPadding/2, leftRightPadding, topBottomPadding/2);
	}
	
	public void setTO(TO_Help _to,HelpUtil util,TO_Help last,HelpUI u){
		if(_to == null){
			// The row is hidden rather than removed, so it keeps its child views for the next
			// non-null bind.
			hide(this);
		}else{
			show(this);
			helpUtil = util;
			to = _to;
			ui = u;
			lastTO = last;
			isMe = util.isMe(_to);
			if(HelpUtil.isOrder(to.content)){
				initOrder();
			}else{
				// Call order matters here. The icon is placed below timeText, clayout is
				// top-aligned to the icon, and initStatus and initMe anchor bar and resend against
				// clayout, so each view must exist before a later step refers to it.
				initTime();
				initIcon();
				if(clayout == null){
					clayout = new RelativeLayout(getContext());
					setTopAlign(icon, clayout);
					addView(this, clayout, -2, -2);
					clayout.setMinimumHeight(i(120));
				}
				initStatus();
				initContent();
				initMe();
			}
			// initOrder checks this flag to decide whether to build the order card.
			isInited = true;
		}
	}
	public static String getWeekOfDate(Date date) {    
		String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};    
		Calendar cal = Calendar.getInstance();    
		cal.setTime(date);    
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives an index
		// from 0 to 6 into weekDays, which starts at Sunday.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1; 
		if (w < 0)    
			w = 0;    
		return weekDays[w];    
	}  
	private void initTime(){
		if(timeText == null){
			timeText = new TextView(getContext());
			addView(this, timeText, -2, i(68));
			setCenterHorizontalR(timeText);
			setBottomMarginR(timeText, i(36));
			tc(timeText, -1);
			ts(timeText, SIZE_TEXT_SMALL);
			timeText.setGravity(Gravity.CENTER);
			timeText.setBackgroundResource(R.drawable.labrary_solid_corners_time);
		}
		// A message within five minutes (300000 ms, inclusive) of the previous one shares its
		// header. For example, previous at 10:00:00 and this one at 10:04:59 hides the time. A
		// timestamp earlier than the previous one gives a negative gap and also hides it.
		if(lastTO != null && to.timestamp-lastTO.timestamp <=5*60*1000){
			hide(timeText);
		}else{
			// These are day numbers counted in local time, so "today" and "yesterday" follow the
			// device's calendar day.
			long now = System.currentTimeMillis();
			TimeZone tz = TimeZone.getDefault();
			// Adding the zone offset before dividing by 86400000 makes the quotient change at
			// local midnight. With an offset of +8 h, 23:30 local and 00:10 the next local day get
			// different day numbers even though they are 40 minutes apart.
			long nday = (now+tz.getOffset(now))/24/60/60/1000;
			long tday = (to.timestamp+tz.getOffset(to.timestamp))/24/60/60/1000;
			Date tdate = new Date(to.timestamp);
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			String time;
			if(tday == nday){//今天
				time = format.format(tdate);
			}else if(nday-tday == 1){//昨天
				time = "昨天" + " " + format.format(tdate);
			}else if(nday-tday <7){//一周内
				time =  getWeekOfDate(tdate) +" " + format.format(tdate);
			}else{
				SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				time = format1.format(tdate);
			}
			// The spaces widen the text inside its rounded time background.
			timeText.setText("    " + time + "    ");
			show(timeText);
		}
	}
	ImageView icon = null;
	/**
	 * The icon is built once as a square 120 units wide; its image and side are set on each bind
	 * in initMe.
	 */
	private void initIcon(){
		int iw = i(120);
		if(icon == null){
			icon = new ImageView(getContext());
			icon.setScaleType(ScaleType.FIT_XY);
			addView(this, icon, iw, iw);
			setBelow(timeText, icon);
		}
	}
	private void initStatus(){
		if(bar==null){
			int barW = i(48);
			bar = new ProgressBar(getContext());
			addView(this, bar, barW, barW);
			// The negative margin, i(24) minus bubbleMargin, pulls the indicator back into the
			// wide margin that initMe leaves beside the bubble, so it sits next to the bubble's
			// outer edge.
			setLRMarginR(bar, i(24)-bubbleMargin);
			setBottomAlign(clayout, bar);
			setBottomMarginR(bar, i(8));
			hide(bar);
			
			barW = i(60);
			resend = new ImageView(getContext());
			addView(this, resend, barW, barW);
			setLRMarginR(resend, i(24)-bubbleMargin);
			setBottomAlign(clayout, resend);
			setBottomMarginR(resend, i(8));
			resend.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// to is read at click time, so the message resent is whichever one is bound
					// when the icon is tapped.
					helpUtil.resend(to);
				}
			});
			resend.setBackgroundResource(R.drawable.rc_ic_warning);
			hide(resend);
		}
		// Status 2 shows the spinner, status 0 shows the tappable warning icon, and every other
		// value shows neither.
		if(to.status == 2){
			show(bar);
			hide(resend);
		}else if(to.status == 0 ){
			show(resend);
			hide(bar);
		}else{
			hide(bar);
			hide(resend);
		}
	}
	private void initContent(){
		// Any other objectName adds no content view, which leaves the bubble empty.
		if(to.objectName.equals("RC:TxtMsg")){
			initText();
		}else if(to.objectName.equals("RC:VcMsg")){
			initVc();
		}else if(to.objectName.equals("RC:ImgMsg")){
			initImage();
		}
	}

	TextView textView = null;
	
	TextView vc_time = null;
	ImageView vc_icon = null;
	ImageView imageView = null;
	
	
	/**
	 * The layout is mirrored per sender. Own messages put the icon at the right, the bubble to its
	 * left and the status views left of the bubble; other messages are the reverse. bubbleMargin
	 * goes on the side away from the icon and cijs on the side next to it.
	 */
	private void initMe(){
		if(isMe){
			app.loadImage(Constant.getAvatar(), icon, R.drawable.rc_default_portrait);
			setRightAlignParentR(icon);
			setLeftMarginR(clayout, bubbleMargin);
			setRightMarginR(clayout, cijs);
			setLeft(icon, clayout);
			clayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_right);
			setLeft(clayout, bar);
			setLeft(clayout, resend);
		}else{
			setLeftAlignParentR(icon);
			icon.setImageResource(R.drawable.lmm);
			setLeftMarginR(clayout, cijs);
			setRightMarginR(clayout, bubbleMargin);
			setRight(icon, clayout);
			clayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
			setRight(clayout, bar);
			setRight(clayout, resend);
		}
		int iw = i(120);
		// The square size is applied again on every bind, because the icon's layout params are
		// reworked above.
		setWHR(icon, iw, iw);
		if(imageView != null){
			
		}
	}
	
	int minTextHeight = i(110);
	private void initText(){
		if(textView == null){
			textView = new TextView(getContext());
			addView(clayout, textView, -2, -2);
			tc(textView, COLOR_TEXT_DEEP);
			ts(textView, SIZE_TEXT);
			clayout.setMinimumHeight(minTextHeight);
			// The copy dialog reads textView's current text when the button is pressed, trimmed of
			// surrounding whitespace.
			clayout.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog)
					.setTitle("提示")
					.setMessage("是否复制聊天信息？")
					.setLeftButton("复制", new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE); 
							cmb.setText(textView.getText().toString().trim());
		                    toast("文字已复制到剪切板！");
						}
					})
					.setRigthButton("取消", null)
					.create().show();
					return true;
				}
			});
		}
		if(isMe){
			setCenterR(textView);
			// Padding is mirrored between the two senders, with the wider 18 on the opposite side.
			textView.setPadding(i(12), i(12), i(18), i(12));
		}else{
			setCenterVerticalR(textView);
			textView.setPadding(i(18), i(12), i(12), i(12));
		}
		// If building the spannable text throws, the error is logged and the view keeps whatever
		// text it had before.
		try{
			LOG.t3("text:"+to.content.length()+":"+to.content);
			textView.setText(helpUtil.getSpannableString(getContext(), to.content));
		}catch(Exception e){
			LOG.test(LOG.getStackTrace(e));
		}
		
	}
	
	/**
	 * These are three animation frames for a playing voice message; the idle frame is set
	 * separately.
	 */
	private static final int[] play_res_me = new int[]{R.drawable.rc_ic_voice_sent_play1,
		R.drawable.rc_ic_voice_sent_play2,R.drawable.rc_ic_voice_sent_play3};
	
	private void initVc(){
		if(textView == null){
			int w = i(614);
			// Bubble width scales with duration, with a full i(614) at 60 s. For example, 30 s
			// gives half of that, while 10 s gives about i(102) and is raised to the i(242) floor.
			// This runs only when the view is first built, so later binds keep the first width.
			w = to.duration*w/60;

			if(w < i(242)){
				w = i(242);
			}
			
			textView = new TextView(getContext());
			addView(clayout, textView, w, -2);
			
			// A single space gives the text view a line height, so the bubble has height without
			// any visible text.
			textView.setText(" ");
			tc(textView, COLOR_TEXT_DEEP);
			ts(textView, SIZE_TEXT);
			clayout.setMinimumHeight(minTextHeight);
			vc_time = new TextView(getContext());
			tc(vc_time, UIUtil.getColor("#aaaaaa"));
			ts(vc_time, UIUtil.getTextSize(50));
			// The duration label sits outside the bubble, in the outer layout, top-aligned with
			// it. For own messages it is moved left of the bubble with a negative right margin.
			addView(this, vc_time, -2, -2);
			setTopAlign(clayout, vc_time);
			setTopMarginR(vc_time, i(28));
			
			vc_icon = new ImageView(getContext());
			addView(clayout, vc_icon, i(52), i(52));
			setCenterVerticalR(vc_icon);
			
			if(isMe){
				setLeft(clayout, vc_time);
				setRightMarginR(vc_time, -i(94));
				setRightAlign(textView, vc_icon);
				setRightMarginR(vc_icon, i(4));
			}
			

			// The status views move to i(94) minus bubbleMargin to leave room for the duration
			// label.
			setLRMarginR(bar, i(94)-bubbleMargin);
			setLRMarginR(resend, i(94)-bubbleMargin);

			clayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(to.playCount>0){//被点击，表示正在播放，就停止
						ui.stopPlay(to);
					}else{
						ui.play(to);
					}
				}
			});
		}
		vc_time.setText(to.duration+"''");
		if(to.playCount>0){
			// This cycles through the three frames: playCount 1 shows the first frame, 3 the third
			// and 4 the first again.
			int res = (to.playCount-1)%play_res_me.length;
			vc_icon.setImageResource(play_res_me[res]);
		}else{
			vc_icon.setImageResource(R.drawable.rc_ic_voice_sent_play0);
		}
	}
	private void initImage(){
		if(imageView == null){
			imageView = new ImageView(getContext());
			addView(clayout, imageView, -2, -2);
			imageView.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The static url is set before the activity starts, because the large-image
					// screen reads it from there rather than from the intent.
					BigImageUI.url = to.imageUri;
					Intent intent = new Intent(getContext(),BigImageActivity.class);
					getContext().startActivity(intent);
				}
			});
		}

		imageView.setMaxHeight(240);
		imageView.setMaxWidth(i(240));
		if (!TextUtils.isEmpty(to.img_resources)) {
			if (to.img_resources.startsWith("http")||to.img_resources.startsWith("file://")) {
				App.loadImage(to.img_resources, imageView);
			} else {
				App.loadImage("file://"+to.img_resources, imageView);
			}
		} else {
			imageView.setImageResource(R.drawable.loadingpic);
		}
	}
	
	TextView money_befor;
	TextView head_tv;
	TextView order_title;
	ImageView pay_status;
	int orderItemTopMargin = i(40);
	LinearLayout lleft; 
	LinearLayout lrignt; 
	ImageView iconleft; 
	ImageView iconright; 
	TextView tleft; 
	TextView tright; 
	int orderIconWidth = i(72);
	/**
	 * This list holds one value view per order row, in creation order: 0 goods amount, 1 discount,
	 * 2 actual amount, 3 description. The updates below index it by these positions.
	 */
	List<TextView> order_texts;
	boolean isInited = false;
	private void initOrder(){
		if(!isInited){
			order_texts = new ArrayList<TextView>();
			RelativeLayout olayout = new RelativeLayout(getContext());
			addView(this, olayout, -1, -2);
			olayout.setBackgroundColor(COLOR_BG);
			olayout.setBackgroundResource(R.drawable.labrary_solid_bg_corners);
			RelativeLayout head_layout;
			{//************  头部:标题、标志图标
				head_layout = new RelativeLayout(getContext());
				addView(olayout, head_layout, -1, -2);
				head_layout.setBackgroundResource(R.drawable.pay_title_bg);
				{
					head_tv = new TextView(getContext());
					head_tv.setGravity(Gravity.CENTER);
					ts(head_tv,UIUtil.getTextSize(50));
					tc(head_tv, -1);
					setLRMarginR(head_tv, i(100));
					setTBMarginR(head_tv, i(24));
					addView(head_layout, head_tv, -1, -2);
				}
				{
					ImageView icon_l = new ImageView(getContext());
					setCenterVerticalR(icon_l);
					// Header icons are drawn at three quarters of their base size; for example, 68
					// by 93 units becomes 51 by 69.
					addView(head_layout,icon_l,i(68)*3/4,i(93)*3/4);
					setLeftMarginR(icon_l);
					icon_l.setScaleType(ScaleType.FIT_XY);
					icon_l.setImageResource(R.drawable.icon_help_oder);

					ImageView icon_r = new ImageView(getContext());
					setCenterVerticalR(icon_r);
					setRightAlignParentR(icon_r);
					setRightMarginR(icon_r);
					addView(head_layout,icon_r,i(73)*3/4,i(108)*3/4);
					icon_r.setScaleType(ScaleType.FIT_XY);
					icon_r.setImageResource(R.drawable.icon_lin);
					setRightMarginR(icon_r);
				}
			}
			{//************  中部:订单项目
				LinearLayout order_l = new LinearLayout(getContext());
				order_l.setPadding(i(60), 0, i(60), 0);
				addView(olayout, order_l, -1, -2);
				setVertical(order_l);
				setBelow(head_layout, order_l);

				{
					pay_status = new ImageView(getContext());
					// A paid stamp is overlaid at the bottom right of the order list and stays
					// hidden until the order is paid.
					addView(olayout,pay_status,i(297),i(205));
					pay_status.setScaleType(ScaleType.FIT_XY);
					pay_status.setImageResource(R.drawable.help_payed);
					setRightAlignParentR(pay_status);
					setBottomAlign(order_l, pay_status);
					setRightMarginR(pay_status,i(50));
					setBottomMarginR(pay_status,i(50));
					hide(pay_status);
				}
				{//************  头部:是否支付
					RelativeLayout head_money = new RelativeLayout(getContext());
					addView(order_l, head_money, -1, i(90));

					money_befor = new TextView(getContext());
					money_befor.setGravity(Gravity.CENTER);
					ts(money_befor,SIZE_TEXT_SMALL);
					tc(money_befor, COLOR_TEXT_LIGHT);
					addView(head_money, money_befor, -1, -1);
				}
				{//  ******************   间距
					View line1 = new View(getContext());
					line1.setBackgroundColor(COLOR_LINE);
					addView(order_l, line1, -1, 2);
				}
				// The amounts passed here are only initial texts; they are overwritten on every
				// bind below.
				initOrderItem(order_l,"商品金额","¥ "+to.amount);
				initOrderItem(order_l,"小帮手优惠","-¥ 0.00");
				// The currency sign sits in the middle view, so the tracked third view holds only
				// the number.
				initOrderItem(order_l,"实际金额","¥ ",""+to.amount);
				initOrderItem(order_l,"描述",""+to.description);
				
				{//  ******************   间距
					View line2 = new View(getContext());
					line2.setBackgroundColor(COLOR_LINE);
					addView(order_l, line2, -1, 2);
					setTopMarginL(line2, orderItemTopMargin);
				}
				{//************  尾部:支付
					LinearLayout blayout = new LinearLayout(getContext());
					addView(order_l, blayout, -1, -2);
					blayout.setGravity(Gravity.CENTER);
					
					{
						lleft = new LinearLayout(getContext());
						lleft.setGravity(Gravity.CENTER_VERTICAL);
						addView(blayout,lleft,-2,-2);
						setPadding(lleft, i(56));
						iconleft = new ImageView(getContext());
						iconleft.setScaleType(ScaleType.FIT_XY);
						addView(lleft, iconleft, orderIconWidth,orderIconWidth);
						tleft = new TextView(getContext());
						addView(lleft, tleft, -2, -2);
						setLeftMarginL(tleft, i(24));
						ts(tleft, SIZE_TEXT);
					}
					{
						lrignt = new LinearLayout(getContext());
						lrignt.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
						addView(blayout,lrignt,-2,-2);
						setPadding(lrignt, i(56));
						setLeftMarginL(lrignt, i(36));
						iconright = new ImageView(getContext());
						iconright.setScaleType(ScaleType.FIT_XY);
						addView(lrignt, iconright, orderIconWidth,orderIconWidth);
						tright = new TextView(getContext());
						addView(lrignt, tright, -2, -2);
						setLeftMarginL(tright, i(24));
						ts(tright, SIZE_TEXT);
					}
					
					tc(tleft,COLOR_TEXT);
					tc(tright,COLOR_TEXT);
				}
			}
		}
		// The left button is Alipay whenever it is available, otherwise WeChat. The
		// right button is shown only when both are available. Rows are reused, so this is set on every bind.
		if(to.hasZFB()){
			tleft.setText("支付宝支付");
			iconleft.setImageResource(R.drawable.aplay);
			tright.setText("微信支付");
			iconright.setImageResource(R.drawable.wxplay);
		}else{
			tleft.setText("微信支付");
			iconleft.setImageResource(R.drawable.wxplay);
		}
		setVisibility(lrignt, to.hasZFB() && to.hasWX());
		try{
			// "#0.00" always gives two decimals and at least one integer digit; for example, 12.5
			// becomes "12.50" and 0.456 becomes "0.46". A formatting failure is ignored and the
			// old text stays.
			DecimalFormat df = new DecimalFormat("#0.00");
			String amount = df.format(to.amount);
			order_texts.get(0).setText("¥ "+amount);// 商品价格
			order_texts.get(2).setText(""+amount);// 实际价格
		}catch(Exception e){}
		head_tv.setText(""+to.orderName);
		order_texts.get(3).setText(""+to.description);
		
		boolean isPayed = to.isPayed();
		setVisibility(pay_status, isPayed);
		
		if(to.isPayed()){
			money_befor.setText("您已支付");
			// For a paid order both buttons get listeners that do nothing, which replaces any pay
			// action from an earlier bind.
			lleft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			lrignt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
		}else{
			money_befor.setText("请尽快支付");
			lleft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The left button pays with whichever method its label shows, matching the
					// choice made above.
					if(to.hasZFB()){
						ui.onPay(to,to.getOrder_id(),"ALIPAY");
					}else{
						ui.onPay(to,to.getOrder_id(),"WXPAY");
					}
				}
			});
			lrignt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(to.hasWX()){
						ui.onPay(to,to.getOrder_id(),"WXPAY");
					}
				}
			});
		}
	}
	
	/**
	 * This builds a row with a label, a fixed prefix and a tracked value. Bottom gravity lines up
	 * the smaller label with the larger amount text, and the top margin is i(8) less than in the
	 * other rows.
	 */
	private void initOrderItem(LinearLayout lp,String text1,String text2,String text3){
		LinearLayout tl = new LinearLayout(getContext());
		addView(lp, tl, -1, -2);
		setTopMarginL(tl, orderItemTopMargin-i(8));
		tl.setGravity(Gravity.BOTTOM);
		TextView tv1 = new TextView(getContext());
		// Weight 1 lets the label take all the width left over by the value views.
		addView(tl,tv1, i(200), -2,1);
		tv1.setText(text1);
		tc(tv1,COLOR_TEXT_DEEP);
		ts(tv1, SIZE_TEXT);
		
		TextView tv2 = new TextView(getContext());
		addView(tl,tv2, -2, -2);
		tv2.setText(text2);
		tc(tv2,COLOR_MAIN);
		ts(tv2, SIZE_TEXT_BIG);
		tv2.setGravity(Gravity.RIGHT);
		
		TextView tv3 = new TextView(getContext());
		addView(tl,tv3, -2, -2);
		tv3.setText(text3);
		tc(tv3,COLOR_MAIN);
		ts(tv3, SIZE_TEXT_BIG);
		tv3.setGravity(Gravity.RIGHT);
		setLeftMarginL(tv3, i(8));
		
		order_texts.add(tv3);
	}
	/**
	 * This builds a row with a label and one tracked value, capped at two lines of at most i(600)
	 * and ended with an ellipsis.
	 */
	private void initOrderItem(LinearLayout lp,String text1,String text2){
		LinearLayout tl = new LinearLayout(getContext());
		addView(lp, tl, -1, -2);
		setTopMarginL(tl, orderItemTopMargin);
		TextView tv1 = new TextView(getContext());
		addView(tl,tv1, i(200), -2,1);
		tv1.setText(text1);
		tc(tv1,COLOR_TEXT_DEEP);
		ts(tv1, SIZE_TEXT);
		
		TextView tv2 = new TextView(getContext());
		addView(tl,tv2, -2, -2);
		tv2.setText(text2);
		tc(tv2,COLOR_TEXT_DEEP);
		ts(tv2, SIZE_TEXT);
		tv2.setGravity(Gravity.RIGHT);
		tv2.setMaxLines(2);
		tv2.setEllipsize(TruncateAt.END);
		tv2.setMaxWidth(i(600));
		
		order_texts.add(tv2);
	}
}
