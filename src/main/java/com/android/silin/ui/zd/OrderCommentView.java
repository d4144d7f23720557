/*
 * Lets a user rate and review each order item not yet reviewed, and submits each review as its own
 * request. setTOOrader builds one row per goods entry and keeps a rating bar and a text field for
 * each, in index order. Rows already reviewed are built but hidden, so the indexes still line up
 * with the goods list. The bottom button runs ok(), which starts one request per unreviewed item;
 * each reply bumps the success or failure counter and calls onfinish, which reports only once
 * every item is accounted for. The counters count, scount and fcount are shared by ok, the request
 * callbacks and onfinish.
 */
package com.android.silin.ui.zd;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.AppContext;
import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.Result;
import com.android.silin.data.zd.ParserResult;
import com.android.silin.data.zd.TOGoods;
import com.android.silin.data.zd.TOOrader;
import com.android.silin.data.zd.TOOraderItem;
import com.android.silin.index.ShopMainUI;
import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.ZdOrderDetailActivity;
import com.belvirix.lst.activity.ZdOrderListActivity;
import com.veldelor.single.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class OrderCommentView extends BaseRelativeLayout {

	TitleView titleView;
	TextView button;
	/**
	 * count is the number of goods in the current submission, scount the successful uploads, and
	 * fcount the failed uploads plus the items skipped as already reviewed.
	 */
	int count, scount, fcount;
	TOOrader to;
	int padding;
	LinearLayout layout;
	List<EditText> editTexts;
	List<RatingBar> barTexts;

	public OrderCommentView(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);

		titleView = new TitleView(getContext());
		addView(this, titleView, -1, -2);
		titleView.setText("发表评价");

		ScrollView scrollView = new ScrollView(getContext());
		setBelow(titleView, scrollView);
		addView(this, scrollView, -1, -2);
		((RelativeLayout.LayoutParams) scrollView.getLayoutParams()).addRule(RelativeLayout.ABOVE, 1000);
		scrollView.setBackgroundColor(COLOR_BG);

		layout = new LinearLayout(getContext());
		setVertical(layout);
		scrollView.addView(layout, -1, -2);

		// Set before initButtons and before any rows exist, since initGoodsItem reads it for row
		// padding.
		padding = SIZE_PADDING;
		initButtons();
	}

	/**
	 * Creates the fixed bar at the bottom, i(144) high, with a divider line at its top and an
	 * i(320)-wide submit button at its right end that calls ok().
	 */
	public void initButtons() {
		RelativeLayout blayout = new RelativeLayout(getContext());
		blayout.setId(1000);
		blayout.setBackgroundColor(UIUtil.getColor("#F5F5F5"));
		LayoutParams lp = new LayoutParams(-1, UIUtil.i(144));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(blayout, lp);

		View line = new View(getContext());
		line.setBackgroundColor(UIConstants.COLOR_LINE_DEEP);
		blayout.addView(line, -1, 1);

		button = new TextView(getContext());
		button.setId(1002);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.WHITE);
		button.setTextSize(UIConstants.SIZE_TEXT);
		button.setBackgroundDrawable(UIUtil.createSelector(
				R.color.main_blue, R.color.main_blue_pressed));
		button.setText("发表");
		LayoutParams blp = new LayoutParams(UIUtil.i(320), -1);
		blp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		blayout.addView(button, blp);

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ok();
			}
		});
	}

	public void setTOOrader(TOOrader to) {
		this.to = to;
		layout.removeAllViews();
		if (to.goods_list != null) {
			// Fresh lists are made for each order. An order with a null goods list keeps whatever
			// lists existed before, which are null if none were ever built.
			editTexts = new ArrayList<EditText>();
			barTexts = new ArrayList<RatingBar>();
			for (int i = 0; i < to.goods_list.size(); i++) {
				TOOraderItem item = to.goods_list.get(i);
				View il = initGoodsItem(i);
				// Hidden rows still add their rating bar and text field, so position i in
				// editTexts and barTexts matches position i in goods_list.
				if (item.iscomment) {
					hide(il);
				} else {
					createHighLine(layout);
				}
			}
		}
	}

	private View initGoodsItem(int i) {
		TOOraderItem item = to.goods_list.get(i);
		RelativeLayout glayout = new RelativeLayout(getContext());
		glayout.setBackgroundColor(COLOR_BG);
		glayout.setPadding(padding, padding * 2, padding, padding * 2);
		addView(layout, glayout, -1, -2);

		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		int iw = i(176);
		addView(glayout, image, iw, iw);

		TextView name = new TextView(getContext());
		setLeftMarginR(name, padding);
		setRight(image, name);
		addView(glayout, name, -1, -2);
		name.setTextSize(SIZE_TEXT_SMALL);
		name.setTextColor(COLOR_TEXT);
		name.setLines(2);
		name.setEllipsize(TextUtils.TruncateAt.END);
		name.setLineSpacing(0, 1.1f);

		TextView shuxing = new TextView(getContext());
		addView(glayout, shuxing, -2, -2);
		shuxing.setTextSize(SIZE_TEXT_SMALL);
		shuxing.setTextColor(COLOR_TEXT_LIGHT);
		shuxing.setSingleLine();
		shuxing.setEllipsize(TextUtils.TruncateAt.END);
		setBelow(name, shuxing);
		setTopMarginR(shuxing, i(16));
		setLeftAlign(name, shuxing);

		TextView price = new TextView(getContext());
		addView(glayout, price, -2, -2);
		price.setTextSize(SIZE_TEXT_SMALL);
		price.setTextColor(COLOR_MAIN);
		setBottomAlign(image, price);
		setLeftAlign(name, price);

		TextView count = new TextView(getContext());
		addView(glayout, count, -2, -2);
		count.setTextSize(SIZE_TEXT_SMALL);
		count.setTextColor(COLOR_TEXT_DEEP);
		setBottomAlign(price, count);
		setRightAlignParentR(count);

		TextView chenghao = new TextView(getContext());
		addView(glayout, chenghao, -2, -2);
		chenghao.setText("X ");
		chenghao.setTextSize(SIZE_TEXT_SMALL * 2.0f / 3.0f);
		chenghao.setTextColor(COLOR_TEXT_DEEP);
		setBottomMarginR(chenghao, i(3));
		setBottomAlign(count, chenghao);
		setLeft(count, chenghao);

		AppContext.loadImage(item.small, image);
		name.setText("" + item.name);
		price.setText("" + item.formated_shop_price);
		count.setText("" + item.goods_number);
		if (!TextUtils.isEmpty(item.shuxing)) {
			shuxing.setText(item.shuxing);
			show(shuxing);
			name.setLines(1);
		} else {
			hide(shuxing);
			name.setLines(2);
		}

		LinearLayout pfLayout = new LinearLayout(getContext());
		setBelow(image, pfLayout);
		pfLayout.setPadding(padding, padding, padding, padding);
		addView(glayout, pfLayout, -1, -2);
		pfLayout.setGravity(Gravity.CENTER_VERTICAL);

		RatingBar bar = (RatingBar) inflate(R.layout.labrary_ratingbar);
		addView(pfLayout, bar, -2, i(80));
		barTexts.add(bar);
		// Every rating starts at five stars.
		bar.setRating(5);

		EditText editText = createEditText();
		setBelow(pfLayout, editText);
		addView(glayout, editText, -1, i(170));
		editText.setBackgroundResource(R.drawable.labrary_solid_gray_stroke_linedeep_corners);
		editText.setLines(2);
		editText.setHint("说点什么，你的评价对其他买友很重要！");
		editText.setGravity(Gravity.TOP);
		editTexts.add(editText);

		return glayout;
	}

	
	public void ok() {
		LogUtil.l("a109");
		// Blocks a new submission while replies to the previous one are still outstanding; with
		// all counters at zero, the first press passes.
		if (scount + fcount < count) {
			return;
		}
		if (to.goods_list != null) {
			// The counters are reset for this batch before any request is sent.
			count = to.goods_list.size();
			scount = 0;
			fcount = 0;
			String pic = Constant.getAvatar();
			String name = Constant.getNickName();
			if (TextUtils.isEmpty(name)) {
				name = "匿名";
			}
			for (int i = 0; i < to.goods_list.size(); i++) {
				TOGoods t = to.goods_list.get(i);
				// Only unreviewed items are sent, and reviewed ones count toward fcount at once.
				// Example: 3 goods with 1 already reviewed gives fcount 1 and 2 requests, and
				// onfinish acts when the two replies bring the sum to 3.
				if (!t.iscomment) {
					String desc = editTexts.get(i).getText().toString().trim();
					// The int cast drops fractional stars; for example, 4.5 becomes 4.
					int rating = (int) barTexts.get(i).getRating();
					ok(i, desc, rating, name, pic);
				} else {
					fcount++;
				}
			}
		}
	}

	public void onfinish() {
		// Acts only once successes plus failures reach count. With no success it shows a failure
		// toast; otherwise it reports how many items were reviewed and calls exitActivity.
		if (scount + fcount >= count) {
			if (scount == 0) {
				toast("抱歉，上传评价失败！");
			} else {
				toast("您成功评价了" + scount + "个商品！");
				exitActivity();
			}
		}
	}
	
	/**
	 * Sends one review for goods index i, with the order id and the given name, picture, rank and
	 * text; the reply updates the shared counters.
	 */
	public void ok(final int i, String desc, int rank, String name, String pic) {
		final TOGoods t = to.goods_list.get(i);
		String url = DataManager.URL_ZD_QT;
		String goods_id = "" + t.gid;
		List<NameValuePair> params = DataManager.getZDAddCommentParams(goods_id,
				name, pic, rank, desc, to.order_id);
		DataManager.get().request(url, false, false, 0, new ParserResult(),
				params, true, new DataLinstener() {

					@Override
					public void onFail(DataResult dataResult) {
						LOG.test_1("dataResult.errorMsg:   "
								+ dataResult.errorMsg);
						fcount++;
						onfinish();
					}

					@Override
					public void onCompleted(DataResult dataResult) {
						Result r = (Result) dataResult;
						// Only result code 1 counts as success. It sets the order status to 4 and
						// notifies whichever of the shop main, order detail and order list
						// instances are non-null.
						if (r.code == 1) {
							scount++;
							to.status = 4;
							if(ShopMainUI.instance!=null){
								ShopMainUI.instance.onCommentAdd(t);
							}
							if(ZdOrderDetailActivity.instance!=null){
								ZdOrderDetailActivity.instance.refresh();
							}
							if(ZdOrderListActivity.instance!=null){
								ZdOrderListActivity.instance.onChange(to);
							}
							onfinish();
						} else {
							// Any other code is routed to onFail, so the item is counted as a
							// failure once.
							onFail(dataResult);
						}
					}
				});
	}
}
