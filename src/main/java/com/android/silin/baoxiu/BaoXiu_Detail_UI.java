/*
 * Shows one repair order's details as a title bar, a loading view and a scrolling vertical column.
 * The column is filled only after the order has been fetched. The constructor stores the order
 * number and id in static fields, builds the frame, then calls load, which posts the order number
 * to the repair-info endpoint. A parsed result goes to setTO, which clears and rebuilds the column
 * section by section, keyed largely on the order's status. Tapping a repairer opens an overlay
 * that showRepairer builds once and refills on each tap. onPing repeats the load.
 */
package com.android.silin.baoxiu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.App;
import com.android.silin.CercleRadusImageVIew;
import com.android.silin.Constant;
import com.android.silin.RoundImageView;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.PicHuaDongActivity;
import com.belvirix.lst.to.BaoXius;
import com.veldelor.single.R;
import com.lanrilor.util.DialogBuildUtils;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaoXiu_Detail_UI extends BaseRelativeLayout {
	/**
	 * Static, so each new instance overwrites the value shared by every instance; load sends
	 * whatever value was stored last.
	 */
	public  static String order_no;
	public static int id;
	/**
	 * The last order passed to setTO; showRepairer, initRating and the photo click handler read
	 * repairers, comment and rates from it.
	 */
	BaoXius.BaoXiuCase to;
	
	TitleView titleView;
	LinearLayout clayout;
	ScrollView scrollView;
	/**
	 * Belongs to the repairer overlay only; initRating uses its own local rating bar.
	 */
	RatingBar ratingBar;
	/**
	 * Bottom bar holding the review button. It is added to this layout rather than to the scroll
	 * column, so setTO removes it separately before rebuilding.
	 */
	RelativeLayout blayout;
	
	LinearLayout ri_tlayout;
	/**
	 * Repairer overlay, created lazily on the first tap and reused; ricon, rtv, rtv_tel, rtv_count
	 * and ri_tlayout live inside it.
	 */
	RelativeLayout rlayout;
	RoundImageView ricon;
	TextView rtv;
	TextView rtv_tel;
	TextView rtv_count;

	/**
	 * Row of repair-photo thumbnails, kept hidden while setTO builds the page and shown at its
	 * end.
	 */
	private LinearLayout ilayout;

	public BaoXiu_Detail_UI(Context context , String orderNo ,int ID ) {
		super(context);
		order_no = orderNo;
		id = ID;
		init();
	}
	private void init() {
		setBackgroundColor(COLOR_BG_GRAY);
		
		titleView = new TitleView(getContext());
		titleView.setText("报修详情");
		addView(this, titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// The loading view and the scroll view are both placed below the title and share the
		// remaining area until hideLoadingView runs.
		showLoadingView();
		setBelow(titleView, loadingLayout);
		
		scrollView = new ScrollView(getContext());
		addView(this, scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setBelow(titleView, scrollView);
		
		clayout = new LinearLayout(getContext());
		scrollView.addView(clayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setVertical(clayout);
		clayout.setBackgroundColor(COLOR_BG);
		
		// Started only after the column exists, so a result arriving later always has somewhere to
		// go.
		load();
	}
	
	private void load() {
		String url = Constant.url_community+"/v2/property/baoxiu_info";
		Parser_Java_new parse = new Parser_Java_new("info");
		List<NameValuePair> p = DataManager.getParams();
		// String concatenation turns a null order number into the text "null" rather than dropping
		// the parameter.
		p.add(new BasicNameValuePair("order_no",""+order_no));
		Log.e("Info","-----order_no---"+order_no);
		DataManager.get().requestData(url, Constant.getToken(), false, false, p, parse, new DataLinstener() {
			@Override
			public void onFail(DataResult dataResult) {
				// Both callbacks hide the loading view first, so it disappears whether or not the
				// request succeeds.
				hideLoadingView();
				toast("获取报修详情失败！");
			}
			public void onCompleted(DataResult dataResult) {
				hideLoadingView();
				// This local shadows the field; setTO assigns the field. A parse returning null
				// falls back to showing the server's message.
				BaoXius.BaoXiuCase to = ZDevBeanUtils.json2Bean(dataResult.resultString, BaoXius.BaoXiuCase.class);
				if (to != null) {
					setTO(to);
				}else {
					toast(""+dataResult.response_msg);
				}
			};
			
		});
	}
	private void setTO(BaoXius.BaoXiuCase to) {
		this.to = to;
		
		// Clearing the column and removing the bottom bar lets a repeated load rebuild the page
		// without duplicating sections.
		clayout.removeAllViews();
		if (blayout != null) 
			removeView(blayout);
		blayout = null;
		
		// Line, tall line, line: the separator this layout places before each section.
		createLine(clayout);
		createHighLine(clayout);
		createLine(clayout);
		
		createTitle("报修详情");
		createLine(clayout);
		TextView tv_desc = new TextView(getContext());
		tc(tv_desc, COLOR_TEXT);
		ts(tv_desc, SIZE_TEXT);
		tv_desc.setPadding(p, p, p*2, p);
		if (to.summary != null) 
			tv_desc.setText(to.summary);
		else 
			tv_desc.setText("无");
		addView(clayout, tv_desc, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Written by the hosting activity; a missing value gives 0, which makes every thumbnail
		// zero-sized.
		int windowWidth = PreferenceUtil.get().getInt("windowWidth", 0);
		Log.e("Info","---windowWidth--"+windowWidth);
		if ( to.weixiu_pics!=null && !to.weixiu_pics.isEmpty()){
			//展示维修图片
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ilayout = new LinearLayout(getContext());
			ilayout.setVisibility(GONE);
			parms.bottomMargin = 20;
			clayout.addView(ilayout, parms);
			for (int i = 0; i < to.weixiu_pics.size(); i++) {
				final String url = to.weixiu_pics.get(i);
				// Each tile is a square one fifth of the screen width, with side margins of one
				// eighth of that. For example, 1080 gives 216px tiles with 27px margins, so four
				// tiles fill exactly 4 × 270 = 1080px.
				LinearLayout.LayoutParams parmsPic = new LinearLayout.LayoutParams((windowWidth/5), (windowWidth/5));
				parmsPic.leftMargin = (windowWidth/5)/8;
				parmsPic.rightMargin = (windowWidth/5)/8 ;
				final int position = i;
				CercleRadusImageVIew ilv = new CercleRadusImageVIew(getContext());
				ilv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ilv.setVisibility(GONE);
				ilayout.addView(ilv, parmsPic);
				// Appends a size suffix carrying the tile size in pixels, for example
				// "@216w_216h_1e_1c" on a 1080px screen.
				String path = url +"@"+windowWidth/5+"w_"+windowWidth/5+"h_1e_1c";
				App.loadImage(path, ilv);
				ilv.setVisibility(VISIBLE);
				// Opens the picture viewer with the full photo list and this tile's index,
				// captured per iteration through the final position.
				ilv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getContext(), PicHuaDongActivity.class);
						intent.putStringArrayListExtra("picList",to.weixiu_pics);
						intent.putExtra("position",position);
						startActivity(intent);
					}
				});
			}
		}
		
		createLine(clayout);
		createHighLine(clayout);
		createLine(clayout);
		createTitle("维修进度");
		createLine(clayout);
		
		ImageView siamge = new ImageView(getContext());
		siamge.setScaleType(ImageView.ScaleType.FIT_XY);
		// Progress image sized in design units through i(), centred with extra space above.
		addView(clayout, siamge, i(884), i(64));
		setBottomtMarginL(siamge, p);
		setTopMarginL(siamge, p*2);
		setCenterHorizontalL(siamge);
		
		LinearLayout stlayout = new LinearLayout(getContext());
		addView(clayout, stlayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setBottomtMarginL(stlayout, p);
		stlayout.setGravity(Gravity.LEFT);
		String[] arr = {"报修","已派工","已完工","已评价"};
		for (int i = 0; i < arr.length; i++) {
			TextView tv_s = new TextView(getContext());
			// Labels before the current step are highlighted. Status 2 colours "报修" and "已派工",
			// status 0 colours none, and status 4 or higher colours all four.
			if (i < to.status) {
				tc(tv_s, COLOR_MAIN);
			}else {
				tc(tv_s, COLOR_TEXT);
			}
			ts(tv_s, SIZE_TEXT);
			tv_s.setGravity(Gravity.CENTER);
			tv_s.setText(arr[i]);
			
			addView(stlayout, tv_s, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
		}
		// Only statuses 1 to 4 set a progress image; any other value leaves it empty.
		switch (to.status) {
		case 1:{
			siamge.setImageResource(R.drawable.baoxiu_p_one);
		};break;
		case 2: {
			siamge.setImageResource(R.drawable.baoxiu_p_two);
		};break;
		case 3: {
			siamge.setImageResource(R.drawable.baoxiu_p_three);
		};break;
		case 4: {
			siamge.setImageResource(R.drawable.baoxiu_p_four);
		};break;
		default:
			break;
		}
		if (to.repairers != null && !to.repairers.isEmpty()) {
			createLine(clayout);
			createHighLine(clayout);
			createLine(clayout);
			createTitle("维修人员");
			createLine(clayout);
			
			LinearLayout rlayout  = new LinearLayout(getContext());
			setVertical(rlayout);
			addView(clayout, rlayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			setLRMarginL(rlayout, p);
			LinearLayout ri_layout = null;
			// Rounds the repairer count up to a multiple of 4 so the last row is padded with blank
			// cells of equal width. For example, 5 repairers give size 8: two rows, with cells 5
			// to 7 left empty.
			int c = 4;
			int size = to.repairers.size();
			if (size%c != 0) {
				size = (size/c +1)*c;
			}
			for (int i = 0; i < size; i++) {
				final int position = i;
				// A new row starts every fourth cell; ri_layout is therefore set before any item
				// is added to it.
				if (i%c == 0) {
					ri_layout = new LinearLayout(getContext());
					addView(rlayout, ri_layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					setTopMarginL(ri_layout, p);
				}
				
				LinearLayout ri_layout_item = new LinearLayout(getContext());
				setVertical(ri_layout_item);
				// Weight 1 splits each row into four equal columns, including the blank padding
				// cells.
				addView(ri_layout, ri_layout_item, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1);
				ri_layout_item.setGravity(Gravity.CENTER);
				
				RoundImageView icon = new RoundImageView(getContext(), null, 0);
				icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				addView(ri_layout_item, icon, i(200), i(200));
				
				TextView name = new TextView(getContext());
				tc(name, COLOR_TEXT);
				ts(name, SIZE_TEXT);
				addView(ri_layout_item, name, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				setTopMarginL(name, p);
				setBottomtMarginL(name, p);
				
				// Only real repairers get an avatar, a name and a click handler; padding cells
				// stay inert.
				if (i < to.repairers.size()) {
					String url = to.repairers.get(i).avatar;
					if (url != null)
						App.loadImage(url, icon);
					else 
						icon.setImageResource(R.drawable.activity_myinformation_headimg);
					name.setText(to.repairers.get(i).name);
					ri_layout_item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showRepairer(position);
						}
					});
				}
			}
		}
		
		
		if (to.status == 1){
			TextView tv = new TextView(getContext());
			tc(tv, COLOR_MAIN);
			ts(tv, SIZE_TEXT);
			addView(clayout, tv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv.setText("");
			setLeftMarginL(tv, p*2);
			tv.setPadding(0, 0, 0, p);
			
		}else if (to.status == 3 || to.status == 4){
			
			// Statuses 3 and 4 add materials and cost. Concatenation shows any value, printing
			// null as "null".
			createLine(clayout);
			createHighLine(clayout);
			createLine(clayout);
			createTitle("维修材料");
			
			TextView tv = new TextView(getContext());
			tc(tv, COLOR_TEXT);
			ts(tv, SIZE_TEXT);
			addView(clayout, tv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv.setText(""+to.weixiu_cailiao);
			setLRMarginL(tv, p*2);
			
			createTitle("维修费用");
			
			TextView tvfy = new TextView(getContext());
			tc(tvfy, COLOR_TEXT);
			ts(tvfy, SIZE_TEXT);
			addView(clayout, tvfy, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvfy.setText("￥ "+to.weixiu_cost);
			setLRMarginL(tvfy, p*2);
			setBottomtMarginL(tvfy, p);
			
			// Status 3 adds an empty title as a spacer and the bottom review button; status 4
			// shows the stored rating instead.
			if (to.status == 3){
				createTitle("");
				initCommit();
			}
			else 
				initRating();
			
		}
		
		
		createLine(clayout);
		
		// Reveals the photo row only after every section has been added to the column.
		if (ilayout != null) {
			ilayout.setVisibility(VISIBLE);
		}
	}
	private void showRepairer(int i) {
		// Built on the first call only; later calls just refill its views. It covers the area
		// below the title, and tapping its background hides it.
		if (rlayout == null) {
			rlayout  = new RelativeLayout(getContext());
			addView(this, rlayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setBelow(titleView, rlayout);
			rlayout.setBackgroundColor(COLOR_BG_TB);
			setPadding(rlayout, p*3/2);
			rlayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					hide(rlayout);
				}
			});
			
			RelativeLayout ri_layout = new RelativeLayout(getContext());
			addView(rlayout, ri_layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			setPadding(ri_layout, p*2);
			setCenterR(ri_layout);
			ri_layout.setBackgroundResource(R.drawable.labrary_solid_bg_stroke_linedeep_corners);
			
			ricon = new RoundImageView(getContext(), null, 0);
			ricon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(ri_layout, ricon, i(240), i(240));
			
			rtv = new TextView(getContext());
			tc(rtv, COLOR_TEXT_DEEP);
			ts(rtv, SIZE_TEXT_BIG);
			setLeftMarginR(rtv);
			setTopMarginR(rtv, 0);
			setRight(ricon, rtv);
			addView(ri_layout, rtv,  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rtv.setGravity(Gravity.CENTER);
			
			ri_tlayout = new LinearLayout(getContext());
			addView(ri_layout, ri_tlayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			setRight(ricon, ri_tlayout);
			setBelow(rtv, ri_tlayout);
			ri_tlayout.setGravity(Gravity.CENTER);
			setPadding(ri_tlayout, p);
			ImageView ticon = new ImageView(getContext());
			ticon.setScaleType(ImageView.ScaleType.FIT_XY);
			ticon.setImageResource(R.drawable.img_about_tel);
			addView(ri_tlayout, ticon, i(72), i(72));
			rtv_tel = new TextView(getContext());
			tc(rtv_tel, COLOR_TEXT);
			ts(rtv_tel, SIZE_TEXT);
			setLRMarginL(rtv_tel, p);
			addView(ri_tlayout, rtv_tel,  LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rtv_tel.setGravity(Gravity.CENTER);
			
			RelativeLayout ri_b_layout = new RelativeLayout(getContext());
			addView(ri_layout, ri_b_layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			setBelow(ricon, ri_b_layout);
			setTopMarginR(ri_b_layout, p*3);
			
			// Display-only: setIsIndicator(true) stops the user from changing the repairer's
			// rating.
			ratingBar = (RatingBar) inflate(R.layout.labrary_ratingbar);
			addView(ri_b_layout, ratingBar, LayoutParams.WRAP_CONTENT, i(80));
			setRightAlignParentR(ratingBar);
			setCenterVerticalR(ratingBar);
			
			ratingBar.setIsIndicator(true);
			
			rtv_count = new TextView(getContext());
			tc(rtv_count, COLOR_TEXT);
			ts(rtv_count, SIZE_TEXT);
			setRightMarginR(rtv_count, p);
			addView(ri_b_layout, rtv_count,  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			setCenterVerticalR(rtv_count);
			setLeft(ratingBar, rtv_count);
			
		}

		// Index into to.repairers; callers pass only cell positions below the real repairer count.
		BaoXius.BaoXiuCase.Repairer rto =  to.repairers.get(i);
		String url = rto.avatar;
		if (rto.avatar != null) 
			App.loadImage(url, ricon);
		else 
			ricon.setImageResource(R.drawable.activity_myinformation_headimg);
		rtv.setText(rto.name);
		
		
		// Half-star steps, so a rate such as 3.5 shows as three and a half stars.
		ratingBar.setStepSize(0.5f);
		ratingBar.setRating(rto.rate);
		
		rtv_tel.setText(rto.mobile);
		// Both a null and an empty repair count display as 0.
		if (rto.repair_times != null && !"".equals(rto.repair_times)) {
			rtv_count.setText("已维修："+ rto.repair_times);
		}else {
			rtv_count.setText("已维修： 0");
		}
		
		// Replaced on every call, so the dialog always uses the repairer captured in this call's
		// rto.
		ri_tlayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				new DialogBuildUtils(getContext(),DialogBuildUtils.DialogStyle.HintBtnDialog)
									.setTitle("提示")
									.setMessage("是否拨打电话："+rto.mobile)
									.setLeftButton("拨打", new OnClickListener() {
										@Override
										public void onClick(View v) {
											// ACTION_CALL dials immediately instead of opening the
											// dialer, and Android requires the CALL_PHONE
											// permission for it.
											Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + rto.mobile));
											startActivity(intent);
										}
									})
									.setRigthButton("取消", null)
									.create().show();
			}});
		
		show(rlayout);
	}
	
	/**
	 * Reloads the order; setTO clears the previous content before rebuilding.
	 */
	public void onPing() {
		load();
	}
	/**
	 * Always appends to the scroll column, after whatever was added last.
	 */
	private void createTitle(String text) {
		TextView tv_t = new TextView(getContext());
		tc(tv_t, COLOR_TEXT_DEEP);
		ts(tv_t, SIZE_TEXT);
		setPadding(tv_t, p);
		addView(clayout, tv_t, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		tv_t.setText(text);
	}
	/**
	 * Shows the order's comment and its overall rate_total as a read-only, half-step rating.
	 */
	private void initRating() {
		createLine(clayout);
		createHighLine(clayout);
		createLine(clayout);
		createTitle("评价");
		
		TextView tvfy = new TextView(getContext());
		tc(tvfy, COLOR_TEXT);
		ts(tvfy, SIZE_TEXT);
		addView(clayout, tvfy, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvfy.setText(""+to.comment);
		setLRMarginL(tvfy, p*2);
		setBottomtMarginL(tvfy, p);
		
		RatingBar ratingBar = (RatingBar) inflate(R.layout.labrary_ratingbar);
		addView(clayout, ratingBar, LayoutParams.WRAP_CONTENT, i(80));
		setLRMarginL(ratingBar, p*2);
		setBottomtMarginL(ratingBar, p);
		ratingBar.setIsIndicator(true);
		ratingBar.setStepSize(0.5f);
		ratingBar.setRating(to.rate_total);
		
	}
	/**
	 * Bottom bar pinned to the bottom of this layout, on top of the scroll view. Its button starts
	 * the review screen without passing any extras.
	 */
	private void initCommit() {
		blayout = new RelativeLayout(getContext());
		blayout.setBackgroundColor(COLOR_BG);
		setBottomAlignParentR(blayout);
		addView(this, blayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		TextView button = createButton("去评价");
		setRightAlignParentR(button);
		addView(blayout, button, i(360), SIZE_ITEM_SMALL_HIGHT);
		button.setBackgroundDrawable(UIUtil.createSelectorByColor(COLOR_MAIN_BLUE, COLOR_MAIN_BLUE_PRESSED));
		button.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getContext() , BaoXiu_Ping_Activity.class));
			}});
		
		// Added with no positioning rules, so this 1px line sits at the top edge of the bar.
		View line = new View(getContext());
		line.setBackgroundColor(COLOR_LINE_DEEP);
		addView(blayout, line, LayoutParams.MATCH_PARENT, 1);
	}
}
