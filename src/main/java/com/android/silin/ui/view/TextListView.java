/*
 * Read-only counterpart of a list of inputs: builds size fixed-height rows, each holding a
 * single-line TextView, with optional icons, and gives index-based access to their hints and
 * texts. Style is stored before initViews runs because it decides both the container background
 * and the separators. The edits list (holding TextViews), itemLayouts and the lazily filled
 * imageViews map are indexed by row, so createImageView needs initViews to have run first.
 */
package com.android.silin.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;

import com.veldelor.single.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表文本View
 * 
 */
@SuppressLint("UseSparseArrays")
public class TextListView extends BaseRelativeLayout implements UIConstants {

	/** 编辑view的样式：间隔加线条 */
	public static final int STYLE_SPACE_LINE = 0;
	/** 编辑View的样式：间隔 */
	public static final int STYLE_SPACE = 1;
	int style = STYLE_SPACE_LINE;
	int size = 0;
	List<TextView> edits = new ArrayList<TextView>();
	LinearLayout clayout;
	Map<Integer, ImageView> imageViews;
	List<RelativeLayout> itemLayouts;

	public TextListView(Context context, int size, int style) {
		super(context);
		this.size = size;
		this.style = style;
		initViews(size);
	}

	public TextListView(Context context, int size) {
		this(context, size, STYLE_SPACE_LINE);
	}

	@SuppressWarnings("deprecation")
	public void initViews(int size) {
		this.size = size;
		this.setFocusableInTouchMode(true);
		this.requestFocus();
		clayout = new LinearLayout(getContext());
		setVertical(clayout);
		addView(this, clayout);
		setPadding(clayout, 1);
		// Only STYLE_SPACE_LINE gets the stroked rounded background; STYLE_SPACE leaves the
		// container with no background set here.
		if (style == STYLE_SPACE_LINE)
			clayout.setBackgroundResource(R.drawable.labrary_solid_bg_stroke_linedeep_corners);
		itemLayouts = new ArrayList<RelativeLayout>(size);
		edits = new ArrayList<TextView>(size);
		for (int i = 0; i < size; i++) {
			RelativeLayout rlayout = createItemLayout();
			addView(clayout, rlayout);
			itemLayouts.add(rlayout);
			// Only STYLE_SPACE_LINE draws separators, and only between rows: 3 rows give 2 lines,
			// while STYLE_SPACE gives 3 rows and none.
			if (i != size - 1)
				switch (style) {
				case STYLE_SPACE_LINE:
					addView(clayout, createLine());
					break;

				default:
					break;
				}
			TextView edit = new TextView(getContext());
			edit.setGravity(Gravity.CENTER_VERTICAL);
			edit.setTextColor(COLOR_TEXT_DEEP);
			edit.setHintTextColor(COLOR_TEXT_LIGHT);
			edit.setTextSize(SIZE_TEXT);
			edit.setBackgroundColor(COLOR_BG);
			edit.setPadding(0, i(6), 0, 0);
			edit.setSingleLine();
			setLeftMarginR(edit, SIZE_PADDING);
			setRightMarginR(edit, SIZE_PADDING);
			addView(rlayout, edit, FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			edits.add(edit);
		}
	}

	protected RelativeLayout createItemLayout() {
		RelativeLayout rlayout = new RelativeLayout(getContext());
		setWHL(rlayout, LayoutParams.FILL_PARENT, SIZE_ITEM_SMALL_HIGHT);
		return rlayout;
	}

	protected View createLine() {
		View view = new View(getContext());
		view.setBackgroundColor(COLOR_LINE_DEEP);
		setWHL(view, LayoutParams.FILL_PARENT, 1);
		return view;
	}

	public void setHints(String... strings) {
		for (int i = 0; i < strings.length; i++)
			setHint(i, strings[i]);
	}

	public void setHint(int i, String str) {
		// An out-of-range index is swallowed here and in setText; getText returns "" instead.
		try {
			edits.get(i).setHint(str);
		} catch (Exception e) {

		}
	}

	public void setTexts(String... strings) {
		for (int i = 0; i < strings.length; i++)
			setText(i, strings[i]);
	}

	public TextView getTextView(int i) {
		// Not guarded, so an out-of-range index throws.
		return edits.get(i);
	}

	public void setText(int i, String str) {
		try {
			edits.get(i).setText(str);
		} catch (Exception e) {

		}
	}

	public String getText(int i) {
		try {
			return edits.get(i).getText().toString();
		} catch (Exception e) {

		}
		return "";
	}

	public void setIcons(int... resids) {
		// Loops to size, so resids needs at least size entries.
		for (int i = 0; i < size; i++) {
			setIcon(i, resids[i]);
		}
	}

	public void setIcon(int i, int resid) {
		if (imageViews == null)
			imageViews = new HashMap<Integer, ImageView>(size);
		ImageView imageView = imageViews.get(i);
		// An icon view is created once per row and reused; later calls only change its image.
		if (imageView == null) {
			imageView = createImageView(i);
			imageViews.put(i, imageView);
		}
		imageView.setImageResource(resid);
	}

	protected ImageView createImageView(int i) {
		ImageView imageView = new ImageView(getContext());
		setWHR(imageView, SIZE_ITEM_SMALL_HIGHT, SIZE_ITEM_SMALL_HIGHT);
		// Padding on each side is half the difference between the row height and i(60).
		setPadding(imageView, (SIZE_ITEM_SMALL_HIGHT - i(60)) / 2);
		addView(itemLayouts.get(i), imageView);
		setRight(imageView, edits.get(i));
		// Drops the SIZE_PADDING left margin set in initViews, while setRight places the text
		// relative to the icon.
		setLeftMarginR(edits.get(i), 0);
		return imageView;
	}

}
