/*
 * Lays out a repair-record detail screen as one vertical column inside a scroll view, under a
 * fixed title bar. initViews creates the column, and initViewsB appends seven sections in order.
 * The sections are description, screenshots, a four-step progress row, handling record, repair
 * record, materials and resident rating. Each is a grey-text heading from createTitleTextView
 * followed by a white content block. Row sections are built from createItem label/value pairs
 * separated by createLine dividers, and their contents, the progress step and the rating are all
 * fixed values.
 */
package com.android.silin.ui.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.ui.view.TitleView;
import com.veldelor.single.R;

import java.util.ArrayList;
import java.util.List;

public class RepairRecordDetailUI extends BaseRelativeLayout {
	public RepairRecordDetailUI(Context context) {
		super(context);
	}
	public LinearLayout clayout;
	@Override
	public void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);
		TitleView titleView = new TitleView(getContext());
		titleView.setText("报修记录");
		addView(this, titleView, -1, -2);
		
		ScrollView scrollView = new ScrollView(getContext());
		addView( this,scrollView, -1, -1);
		setBelow(titleView, scrollView);
		clayout = new LinearLayout(getContext());
		// Bottom padding of one item height leaves space under the last section when the view is
		// scrolled to the end.
		clayout.setPadding(0, 0, 0, SIZE_ITEM_HIGHT);
		setVertical(clayout);
		scrollView.addView(clayout,-1,-2);
		// The clayout field must already be assigned here: initDesc adds to the field, while the
		// other sections use this parameter, and the two are the same object.
		initViewsB(clayout);
	}
	
	private void initViewsB(LinearLayout clayout) {
		//问题描述
		int itemNullH = i(110);
		// Every section heading gets this height, and createTitleTextView's bottom gravity puts
		// its text just above the block that follows.
		addView(clayout, createTitleTextView("问题描述"), -1,itemNullH);
		// Adds the description right after its heading. A vertical LinearLayout stacks children in
		// the order they are added, so this call sequence fixes the section order.
		initDesc("");
		
		//报修截图
		addView(clayout, createTitleTextView("报修截图"), -1,itemNullH);
		imageLayout  = new LinearLayout(getContext());
		imageLayout.setBackgroundColor(COLOR_BG);
		setPadding(imageLayout, SIZE_PADDING);
		imageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(clayout,imageLayout,-1,-2);
		initImageLayout();
		
		////维修进度
		addView(clayout, createTitleTextView("维修进度"),-1,itemNullH);
		wxjdLayout = createItemLayout();
		setPadding(wxjdLayout, SIZE_PADDING);
		addView(clayout,wxjdLayout, -1, -2);
		initWxjd(2);
		
		///处理记录
		addView(clayout, createTitleTextView("处理记录"),-1,itemNullH);
		cljlLayout = createItemLayout();
		addView(clayout,cljlLayout, -1, -2);
		initCljl();
		
		//维修记录
		addView(clayout, createTitleTextView("维修记录"),-1,itemNullH);
		wxjlLayout = createItemLayout();
		addView(clayout, wxjlLayout, -1, -2);
		initwxjl();
		
		//维修材料
		addView(clayout, createTitleTextView("维修材料"),-1,itemNullH);
		wxclLayout= createItemLayout();
		addView(clayout,wxclLayout, -1, -2);
		initwxcljl();
		
		//住户评价
		addView(clayout, createTitleTextView("住户评价"),-1,itemNullH);
		//start 住户评价
		assessLayout = new RelativeLayout(getContext());
		assessLayout.setBackgroundColor(COLOR_BG);
		assessLayout.setPadding(SIZE_PADDING, 0, SIZE_PADDING, 0);
		addView(clayout,assessLayout,-1,-2);
		initAssess(3);
		//end   住户评价
	}

	public TextView descTextView;
	private void initDesc(String text){
		descTextView = new TextView(getContext());
		descTextView.setBackgroundColor(COLOR_BG); 
		setPadding(descTextView, SIZE_PADDING);
		descTextView.setTextSize(SIZE_TEXT_SMALL);
		descTextView.setTextColor(COLOR_TEXT);
		descTextView.setText(text);
		addView( clayout,descTextView,-1,-2);
	}
	
	//********start   报修截图
	public LinearLayout imageLayout;
	private void initImageLayout(){
		// Clearing first means a repeat call rebuilds the row without duplicating the images.
		imageLayout.removeAllViews();
		for (int i = 0; i < 3; i++) {
			ImageView view = new ImageView(getContext());
			setWHL(view, SIZE_ICON_BIG, SIZE_ICON_BIG);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(imageLayout,view);
			// Only images after the first get a left margin, so the gaps fall between images and
			// the centred row has no extra space on its left.
			if(i>0){
				setLeftMarginL(view, i(42));
			}
		}
	}
	//********end   报修截图
	
	
	//********start   报修进度
	public LinearLayout wxjdLayout;
	private void initWxjd(int flag){
		LinearLayout layout = (LinearLayout) inflate(R.layout.ly_baox);
		setTopMarginL(layout, i(12));
		// The inflated layout is attached before the findViewById calls, because those search this
		// view's descendants and the four step images live inside it.
		addView(wxjdLayout, layout,-1,-2);
		LinearLayout tlayout = new LinearLayout(getContext());
		setTopMarginL(tlayout, SIZE_PADDING);
		addView(wxjdLayout,tlayout,-1,-2);
		List<ImageView> imageList = new ArrayList<ImageView>(4);
		imageList.add(((ImageView) findViewById(R.id.baoxiu_pro_img1)));
		imageList.add(((ImageView) findViewById(R.id.baoxiu_pro_img2)));
		imageList.add(((ImageView) findViewById(R.id.baoxiu_pro_img3)));
		imageList.add(((ImageView) findViewById(R.id.baoxiu_pro_img4)));
		for (int index = 0; index < 4; index++) {
			TextView textView = new TextView(getContext());
			String text = "";
			switch(index){
			case 0:
				text = "报修";
				break;
			case 1:
				text = "派工";
				break;
			case 2:
				text = "完工";
				break;
			case 3:
				text = "评价";
				break;
			}
			textView.setText(text);
			// Steps with an index below flag are on. With flag 2, indexes 0 and 1 get COLOR_MAIN
			// and img_pon, while 2 and 3 get COLOR_TEXT and img_poff. A flag of 0 or less leaves
			// all steps off, and 4 or more turns them all on.
			if(index < flag){
				textView.setTextColor(COLOR_MAIN);
				imageList.get(index).setImageResource(R.drawable.img_pon);
			}else{
				imageList.get(index).setImageResource(R.drawable.img_poff);
				textView.setTextColor(COLOR_TEXT);
			}
			textView.setTextSize(SIZE_TEXT);
			textView.setGravity(Gravity.CENTER);
			addView(tlayout,textView,-1,-2,1);
		}
	}
	//********end   报修进度
	
	public RelativeLayout assessLayout;
	private void initAssess(int assess){
		// Cleared before rebuilding, so a repeat call replaces the bar and caption instead of
		// adding to them.
		assessLayout.removeAllViews();
		setPadding(assessLayout,SIZE_PADDING);
		RatingBar bar = (RatingBar) inflate(R.layout.labrary_ratingbar);
		addView(assessLayout,bar,-2,i(80));
		bar.setRating(assess);
		TextView tv2 = new TextView(getContext());
		tv2.setText("不错");
		tv2.setTextSize(SIZE_TEXT);
		tv2.setTextColor(COLOR_TEXT_LIGHT);
		setTopMarginR(tv2, SIZE_PADDING/2);
		setLeftMarginR(tv2, SIZE_PADDING/2);
		// Places the caption below the bar within the RelativeLayout, offset by half the padding.
		setBelow(bar, tv2);
		addView(assessLayout,tv2,-2,-2);
	}
	
	//********start   维修材料
	public LinearLayout wxclLayout;
	private void initwxcljl(){
		wxclLayout.removeAllViews();
		// Each row is SIZE_ITEM_HIGHT tall and followed by a divider 1 high; initwxjl and initCljl
		// repeat the same pattern.
		addView(wxclLayout,createItem("LED 灯 × 10", "￥125"),-1,SIZE_ITEM_HIGHT);
		addView(wxclLayout,createLine(), -1,1);
		addView(wxclLayout,createItem("透明胶带 × 1 ", "￥2"),-1,SIZE_ITEM_HIGHT);
		addView(wxclLayout,createLine(), -1,1);
	}
	//********end   维修材料
	
	
	//********start   维修记录
	public LinearLayout wxjlLayout;

	private void initwxjl(){
		wxjlLayout.removeAllViews();
		addView(wxjlLayout,createItem("维修进度", "已派工"),-1,SIZE_ITEM_HIGHT);
		addView(wxjlLayout,createLine(), -1,1);
		addView(wxjlLayout,createItem("维修人员", "李师傅"),-1,SIZE_ITEM_HIGHT);
		addView(wxjlLayout,createLine(), -1,1);
		addView(wxjlLayout,createItem("联系电话", "13800000000"),-1,SIZE_ITEM_HIGHT);
		addView(wxjlLayout,createLine(), -1,1);
		addView(wxjlLayout,createItem("时间", "2015-5-29 18:21"),-1,SIZE_ITEM_HIGHT);
		addView(wxjlLayout,createLine(), -1,1);
		addView(wxjlLayout,createItem("处理人员", "系统管理员"),-1,SIZE_ITEM_HIGHT);
		addView(wxjlLayout,createLine(), -1,1);
	}
	//********end   维修记录
	
	
	//******start 处理记录
	public LinearLayout cljlLayout;
	private void initCljl(){
		cljlLayout.removeAllViews();
		addView(cljlLayout,createItem("处理进度", "维修完成"),-1,SIZE_ITEM_HIGHT);
		addView(cljlLayout,createLine(), -1,1);
		addView(cljlLayout,createItem("时间", "2015-5-29 18:21"),-1,SIZE_ITEM_HIGHT);
		addView(cljlLayout,createLine(), -1,1);
		addView(cljlLayout,createItem("处理人员", "系统管理员"),-1,SIZE_ITEM_HIGHT);
		addView(cljlLayout,createLine(), -1,1);
	}
	//******end 处理记录
	
	private TextView createTitleTextView(String text){
		TextView tv = new TextView(getContext());
		// Bottom padding lifts the text off the section below, and with bottom gravity the label
		// sits near the lower edge of the heading's height.
		tv.setPadding(SIZE_PADDING, 0, 0, i(18));
		tv.setGravity(Gravity.BOTTOM);
		tv.setTextSize(SIZE_TEXT_SMALL);
		tv.setTextColor(COLOR_TEXT_LIGHT);
		tv.setText(text);
		return tv;
	}
	
	private LinearLayout createItemLayout(){
		LinearLayout layout = new LinearLayout(getContext());
		layout.setBackgroundColor(COLOR_BG);
		setVertical(layout);
		return layout;
	}
	/**
	 * t1 is the left label and t2 the right-aligned value, both centred vertically. The horizontal
	 * margins on the row itself inset both from the block's edges.
	 */
	private View createItem(String t1,String t2){
		RelativeLayout layout = new RelativeLayout(getContext());
		setLeftMarginL(layout, SIZE_PADDING);
		setRightMarginL(layout, SIZE_PADDING);
		TextView tv1 = new TextView(getContext());
		setCenterVerticalR(tv1);
		tv1.setText(t1);
		tv1.setTextSize(SIZE_TEXT);
		tv1.setTextColor(COLOR_TEXT);
		addView(layout,tv1,-2,-2);
		TextView tv2 = new TextView(getContext());
		setCenterVerticalR(tv2);
		setRightAlignParentR(tv2);
		tv2.setText(t2);
		tv2.setTextSize(SIZE_TEXT);
		tv2.setTextColor(COLOR_TEXT_LIGHT);
		addView(layout,tv2,-2,-2);
		return layout;
	}
	
	/**
	 * Callers set the height. The half-padding margins let the divider reach further toward the
	 * edges than the item text, which is inset by the full SIZE_PADDING.
	 */
	private View createLine(){
		View line = new View(getContext());
		line.setBackgroundColor(COLOR_LINE_DEEP);
		setLeftMarginL(line, SIZE_PADDING/2);
		setRightMarginL(line, SIZE_PADDING/2);
		return line;
	}
}
