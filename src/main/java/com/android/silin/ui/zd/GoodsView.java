/*
 * Builds a product detail screen entirely in code: a title bar, a scrolling column with a square
 * image, name, prices and a description web view, and a fixed bottom bar with a rating half, a
 * comment half and a round button over the bar. The constructor runs init once, and init creates
 * every child in a fixed order. The setters and listener setters only reach into those stored
 * children, so none of them may be called before construction finishes. A rating popup above the
 * bar is toggled by the left half of the bar and, by default, closed by its own two rows. A choice
 * panel, a loading page and a list of extra images are created on first request and then kept, and
 * lifecycle calls are passed on to the web view.
 */
package com.android.silin.ui.zd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.ui.view.BaseWebView;
import com.android.silin.ui.view.TitleView;
import com.veldelor.single.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsView extends BaseRelativeLayout {

	/**
	 * Ids used as anchors for RelativeLayout rules: the title bar id places the scroll area and
	 * the loading page below it, and the bottom bar id places the rating popup above it.
	 */
	int id_title = 1001;
	int id_title_back = 1002;
	int id_title_bottom = 1003;

	TextView title; // 标题
	TitleView titleView;
	public RelativeLayout rightButton;
	public TextView tip;

	LinearLayout llayout;
	LinearLayout rlayout;

	View loadingView;

	public TextView marketPrice;

	/**
	 * Side length of the square product image, set to the screen width in initDetail; it is public
	 * so it can be read when sizing the picture put into getImageView.
	 */
	public int imageWH;

	TextView good;
	TextView goodCount;
	TextView badCount;

	LinearLayout goodLayout;
	LinearLayout goodLayout1;
	LinearLayout goodLayout2;

	TextView commentCount;

	BaseWebView webView;

	/**
	 * Null until the first getScreenshotList call, then kept and returned by every later call.
	 */
	List<ImageView> screenshotList;

	ImageView go;

	public GoodsView(Context context) {
		super(context);
		init();
	}

	private void init() {
		titleView = new TitleView(getContext());
		titleView.setId(id_title);
		addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleView.setText("商品详情");

		// The three builders must run before the listener setters below, because those setters
		// call methods on go, rlayout, goodLayout1 and goodLayout2, which stay null until
		// initButtons creates them. initDetail runs before initButtons, so the bottom bar and
		// round button are added later and draw over the scroll area.
		initRightButton();
		initDetail();
		initButtons();

		setGoListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		setCommentListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// By default a tap on either row of the rating popup only closes it. Passing another
		// listener to setGoodListener or setBadListener replaces this one, so a replacement that
		// should also close the popup has to call hideGoodLayout itself.
		setGoodListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideGoodLayout();
			}
		});

		setBadListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideGoodLayout();
			}
		});

	}

	/**
	 * Choice panel that stays null until showChoose is first called; getCount and isChoosing both
	 * check for that null.
	 */
	public GoodesChooseView chooseView;

	public void showChoose() {
		// Built and attached at the bottom of this layout only once; later calls reuse the same
		// instance and just show it again.
		if (chooseView == null) {
			chooseView = new GoodesChooseView(getContext());
			setBottomAlignParentR(chooseView);
			addView(GoodsView.this, chooseView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		}
		show(chooseView);
	}

	public boolean isChoosing() {
		// False before the first showChoose, and afterwards true only while the panel's visibility
		// is VISIBLE.
		return chooseView != null && chooseView.getVisibility() == VISIBLE;

	}

	public void hideChoose() {
		if (chooseView != null) {
			hide(chooseView);

		}
	}

	private void initRightButton() {
		rightButton = new RelativeLayout(getContext());

		setRightAlignParentR(rightButton);
		// Square tap target at the right edge of this layout, holding the go icon; tip is a small
		// oval badge at its top-right corner, hidden at start.
		addView(GoodsView.this, rightButton, SIZE_ITEM_HIGHT, SIZE_ITEM_HIGHT);

		ImageView icon = new ImageView(getContext());
		setCenterR(icon);
		icon.setScaleType(ScaleType.FIT_XY);
		icon.setImageResource(R.drawable.icon_go);
		addView(rightButton, icon, i(80), i(80));

		tip = new TextView(getContext());
		tip.setGravity(Gravity.CENTER);
		ts(tip, 10.0F);
		tc(tip, COLOR_MAIN);
		tip.setBackgroundDrawable(UIUtil.getOvalDrawable(COLOR_BG));
		setRightAlignParentR(tip);
		setTopMarginR(tip, i(22));
		setRightMarginR(tip, i(18));

		addView(rightButton, tip, i(50), i(50));

		hide(tip);
	}

	@Override
	public void showLoadingView() {
		// A page is inflated only when none is held, and hideLoadingView clears the reference, so
		// each show after a hide inflates a fresh page. It sits below the title bar at
		// MATCH_PARENT size, covering the content but not the title, and draws over the other
		// children because it is added last.
		if (loadingView == null) {
			loadingView = inflate(R.layout.loading_page);
		}

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, id_title);
		addView(loadingView, lp);
	}

	@Override
	public void hideLoadingView() {
		// Nulling the reference after removal makes the next showLoadingView inflate and attach a
		// new page instead of re-adding this one.
		removeView(loadingView);
		loadingView = null;
	}

	public void setTitle(String text) {
		titleView.setText(text);
	}

	@Override
	public void exitActivity() {
		// The activity is finished only when this view's context is itself an Activity; with any
		// other context nothing happens.
		if (getContext() != null && getContext() instanceof Activity) {
			Activity activity = (Activity) getContext();
			activity.finish();
		}
	}

	private void initButtons() {
		// Bar height is UIUtil.i(146), the same value used as the scroll view's bottomMargin in
		// initDetail, so the scrolling content ends where the bar begins; the two must change
		// together.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.i(146));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		LinearLayout blayout = new LinearLayout(getContext());
		// The bar's line-coloured background shows through as separators: its 2-pixel top padding
		// draws a line above both halves, and the 2-pixel leftMargin of rlayout draws one between
		// them.
		blayout.setBackgroundColor(COLOR_LINE);
		blayout.setId(id_title_bottom);
		addView(blayout, lp);
		blayout.setPadding(0, 2, 0, 0);

		llayout = new LinearLayout(getContext());
		llayout.setGravity(Gravity.CENTER);
		llayout.setBackgroundDrawable(UIUtil.createSelector(R.color.bg,
				R.color.bg_pressed));

		// Equal weights of 1 on llayout and rlayout split the bar into two equal halves, with
		// rating on the left and comments on the right.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				1);
		blayout.addView(llayout, llp);

		rlayout = new LinearLayout(getContext());
		rlayout.setGravity(Gravity.CENTER);
		rlayout.setBackgroundDrawable(UIUtil.createSelector(R.color.bg,
				R.color.bg_pressed));

		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				1);
		rlp.leftMargin = 2;
		blayout.addView(rlayout, rlp);

		LinearLayout llayoutl = new LinearLayout(getContext());
		llayout.addView(llayoutl, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llayoutl.setGravity(Gravity.CENTER_VERTICAL);

		View iconl = new View(getContext());
		iconl.setBackgroundResource(R.drawable.icon_good);

		int iw = UIUtil.i(56);
		llayoutl.addView(iconl, iw, iw);
		int pad = SIZE_PADDING;
		good = new TextView(getContext());
		good.setTextSize(SIZE_TEXT_SMALL);
		good.setTextColor(COLOR_TEXT_LIGHT);

		good.setPadding(pad, 0, pad, 0);
		llayoutl.addView(good, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Rating popup: a fixed-size column anchored above the bottom bar with no horizontal rule,
		// so it sits at the left edge over the rating half. Its line-coloured background, 1-pixel
		// top and right padding and the 2-pixel topMargin of the second row leave thin borders
		// around and between the rows.
		goodLayout = new LinearLayout(getContext());
		goodLayout.setBackgroundColor(COLOR_LINE);
		goodLayout.setOrientation(LinearLayout.VERTICAL);
		goodLayout.setPadding(0, 1, 1, 0);

		int glw = UIUtil.i(480);
		int glh = UIUtil.i(267);
		LayoutParams gllp = new RelativeLayout.LayoutParams(glw, glh);
		gllp.addRule(RelativeLayout.ABOVE, id_title_bottom);
		addView(goodLayout, gllp);

		goodLayout1 = new LinearLayout(getContext());
		goodLayout1.setBackgroundDrawable(UIUtil.createSelector(R.color.bg,
				R.color.bg_pressed));
		goodLayout1.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams gllp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				1);
		goodLayout.addView(goodLayout1, gllp1);

		goodLayout2 = new LinearLayout(getContext());
		goodLayout2.setBackgroundDrawable(UIUtil.createSelector(R.color.bg,
				R.color.bg_pressed));
		goodLayout2.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams gllp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				1);
		gllp2.topMargin = 2;
		goodLayout.addView(goodLayout2, gllp2);

		// The left half of the bar toggles the popup: when it is VISIBLE it becomes GONE, and in
		// any other state it becomes VISIBLE.
		llayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goodLayout.getVisibility() == View.VISIBLE) {
					hideGoodLayout();
				} else {
					showGoodLayout();
				}
			}
		});
		// The popup starts hidden and appears only after a tap on the left half or a direct
		// showGoodLayout call.
		hideGoodLayout();

		LinearLayout glayout1 = new LinearLayout(getContext());
		goodLayout1.addView(glayout1, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		View icong = new View(getContext());
		icong.setBackgroundResource(R.drawable.icon_good1);

		int gtw = UIUtil.i(48);
		glayout1.addView(icong, gtw, gtw);

		goodCount = new TextView(getContext());
		goodCount.setTextSize(SIZE_TEXT_SMALL);
		goodCount.setTextColor(COLOR_TEXT_LIGHT);
		goodCount.setPadding(pad, 0, pad, 0);
		glayout1.addView(goodCount, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		LinearLayout glayout2 = new LinearLayout(getContext());
		goodLayout2.addView(glayout2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		View iconb = new View(getContext());
		iconb.setBackgroundResource(R.drawable.icon_bad1);
		LinearLayout.LayoutParams cblp = new LinearLayout.LayoutParams(gtw, gtw);
		cblp.topMargin = i(12);
		glayout2.addView(iconb, cblp);

		badCount = new TextView(getContext());
		badCount.setTextSize(SIZE_TEXT_SMALL);
		badCount.setTextColor(COLOR_TEXT_LIGHT);
		badCount.setPadding(pad, 0, pad, 0);
		glayout2.addView(badCount, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		LinearLayout rlayoutl = new LinearLayout(getContext());
		rlayout.addView(rlayoutl, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		View iconr = new View(getContext());
		iconr.setBackgroundResource(R.drawable.icon_comment);

		int irw = UIUtil.i(58);
		rlayoutl.addView(iconr, irw, irw);

		commentCount = new TextView(getContext());
		commentCount.setTextSize(SIZE_TEXT_SMALL);
		commentCount.setTextColor(COLOR_TEXT_LIGHT);
		commentCount.setPadding(pad, 0, pad, 0);
		rlayoutl.addView(commentCount, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		go = new ImageView(getContext());
		go.setBackgroundDrawable(UIUtil.createSelector(
				UIUtil.getOvalDrawable(COLOR_MAIN),
				UIUtil.getOvalDrawable(COLOR_MAIN_PRESSED)));
		int gp = UIUtil.i(40);
		go.setPadding(gp, gp, gp, gp);
		go.setImageResource(R.drawable.icon_go);

		// Round button of side UIUtil.i(165), centred, with its bottom UIUtil.i(48) above the
		// parent bottom. Since 48 + 165 = 213 is more than the bar height of 146, it sticks up
		// over the scroll area. It is added last in this method, so it draws over the bar.
		int gw = UIUtil.i(165);
		LayoutParams glp = new LayoutParams(gw, gw);
		glp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		glp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		glp.bottomMargin = UIUtil.i(48);
		addView(go, glp);
	}

	public void showGoodLayout() {
		goodLayout.setVisibility(View.VISIBLE);
	}

	public void hideGoodLayout() {
		goodLayout.setVisibility(View.GONE);
	}

	ImageView image;
	TextView from;
	TextView time;
	TextView name;
	TextView price;
	LinearLayout dlayout;

	private void initDetail() {
		int pad = SIZE_PADDING;

		// The scroll area fills the space between the title bar and the bottom bar; its
		// bottomMargin must equal the bar height set in initButtons.
		ScrollView scrollView = new ScrollView(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, id_title);
		lp.bottomMargin = UIUtil.i(146);
		addView(scrollView, lp);
		scrollView.setBackgroundColor(COLOR_BG);

		dlayout = new LinearLayout(getContext());
		dlayout.setOrientation(LinearLayout.VERTICAL);
		dlayout.setPadding(0, 0, 0, pad * 2);

		scrollView.addView(dlayout);

		// The image box is square with side equal to the screen width; a width of 1080 gives a
		// 1080 by 1080 box.
		imageWH = UIUtil.getScreenWidth();

		RelativeLayout ilayout = new RelativeLayout(getContext());
		dlayout.addView(ilayout, LayoutParams.MATCH_PARENT, imageWH);

		image = new ImageView(getContext());
		image.setScaleType(ScaleType.FIT_XY);

		LayoutParams ilp = new RelativeLayout.LayoutParams(imageWH, imageWH);
		ilayout.addView(image, ilp);

		// from and time lie over the image's bottom edge, left and right, in the background
		// colour; each stays on one line and ends in an ellipsis when too long.
		from = new TextView(getContext());
		from.setTextSize(SIZE_TEXT);
		from.setTextColor(COLOR_BG);
		from.setSingleLine();
		from.setEllipsize(TruncateAt.END);
		from.setPadding(pad, pad / 4, pad, pad / 4);
		LayoutParams flp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ilayout.addView(from, flp);

		time = new TextView(getContext());
		time.setTextSize(SIZE_TEXT);
		time.setTextColor(COLOR_BG);
		time.setSingleLine();
		time.setEllipsize(TruncateAt.END);

		time.setPadding(pad, pad / 4, pad, pad / 4);
		LayoutParams tp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ilayout.addView(time, tp);

		name = new TextView(getContext());
		name.setTextSize(SIZE_TEXT_BIG);
		name.setTextColor(COLOR_TEXT_DEEP);
		name.setLineSpacing(0, 1.1f);

		name.setPadding(pad, pad * 3 / 2, pad, 0);
		dlayout.addView(name, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		price = new TextView(getContext());
		price.setTextSize(SIZE_TEXT_BIG);
		price.setTextColor(COLOR_TEXT_SELECTED);

		price.setPadding(pad, pad / 2, pad, 0);
		dlayout.addView(price, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		marketPrice = new TextView(getContext());
		marketPrice.setTextSize(SIZE_TEXT);
		marketPrice.setTextColor(COLOR_TEXT);
		// pad * 4 / 3 uses integer maths: with pad 30 the left padding is 40, indenting the
		// struck-through market price a little more than the price above it.
		marketPrice.setPadding(pad * 4 / 3, pad / 2, pad, 0);
		dlayout.addView(marketPrice, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// The description web view is the last fixed child of the column; images from
		// getScreenshotList are appended after it.
		webView = new BaseWebView(getContext());
		dlayout.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Images are built only on the first call, each full width with SIZE_PADDING on its top, left
	 * and right, and appended to the detail column below the description. Later calls return the
	 * cached list and ignore size: a first call with 3 and a later call with 5 both give the same
	 * 3 views. A first call with 0 caches an empty list for good, and a negative size makes the
	 * ArrayList constructor throw IllegalArgumentException.
	 */
	public List<ImageView> getScreenshotList(int size) {
		if (screenshotList != null) {
			return screenshotList;
		}
		screenshotList = new ArrayList<ImageView>(size);
		for (int i = 0; i < size; i++) {
			ImageView im = new ImageView(getContext());
			screenshotList.add(im);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			int margin = SIZE_PADDING;
			lp.topMargin = margin;
			lp.rightMargin = margin;
			lp.leftMargin = margin;

			dlayout.addView(im, lp);
		}
		return screenshotList;
	}

	public void setDesc(String text) {
		webView.setDesc(text);
	}

	/**
	 * Lifecycle callbacks are passed on to the description web view.
	 */
	@Override
	public void onDestroy() {
		if (webView != null) {
			webView.onDestroy();
		}
	}

	@Override
	public void onResume() {
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	public void onStop() {
		if (webView != null) {
			webView.onStop();
		}
	}

	public void setName(String name) {
		this.name.setText(name);
	}

	public void setPrice(String price) {
		this.price.setText(price);
	}

	public void setFrom(String from) {
		this.from.setText(from);
	}

	public void setTime(String time) {
		this.time.setText(time);
	}

	public void setGood(String good) {
		this.good.setText(good);
	}

	public void setGoodCount(String goodCount) {
		this.goodCount.setText(goodCount);
	}

	public void setBadCount(String badCount) {
		this.badCount.setText(badCount);
	}

	public void setComment(String comment) {
		this.commentCount.setText(comment);
	}

	/**
	 * rlayout is the whole comment half of the bottom bar, so this listener fires on a tap
	 * anywhere in that half.
	 */
	public void setCommentListener(OnClickListener l) {
		rlayout.setOnClickListener(l);
	}

	public void setGoListener(OnClickListener l) {
		go.setOnClickListener(l);
	}

	/**
	 * Replaces the default listener from init that closes the popup.
	 */
	public void setGoodListener(OnClickListener l) {
		goodLayout1.setOnClickListener(l);
	}

	public void setBadListener(OnClickListener l) {
		goodLayout2.setOnClickListener(l);
	}

	public ImageView getImageView() {
		return image;
	}

	/**
	 * Returns the quantity from the choice panel, or 1 when showChoose has never been called.
	 */
	public int getCount() {
		return chooseView != null ? chooseView.getCount() : 1;
	}
}
