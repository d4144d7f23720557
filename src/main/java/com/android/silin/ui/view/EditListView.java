/*
 * Builds a vertical stack of size single-line text inputs, each in its own fixed-height row, with
 * optional icons, and gives index-based access to their hints and texts. The constructor stores
 * style before calling initViews because initViews reads it to choose the container background.
 * edits, itemLayouts and the lazily built imageViews map are all indexed by row, so
 * createImageView needs initViews to have filled the first two lists.
 */
package com.android.silin.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;

import com.veldelor.single.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表编辑View
 *
 */
@SuppressLint("UseSparseArrays")
public class EditListView extends BaseRelativeLayout implements UIConstants {

	/** 编辑view的样式：间隔加线条 */
	public static final int STYLE_SPACE_LINE = 0;
	/** 编辑View的样式：无线条 */
	public static final int STYLE_NO_STROKE = 1;
	int style = STYLE_SPACE_LINE;
	int size = 0;
	List<EditText> edits = new ArrayList<EditText>();
	public LinearLayout clayout;
	Map<Integer, ImageView> imageViews;
	List<RelativeLayout> itemLayouts;

	public EditListView(Context context, int size, int style) {
		super(context);
		this.size = size;
		this.style = style;
		initViews(size);
	}

	public EditListView(Context context, int size) {
		this(context, size, STYLE_SPACE_LINE);
	}

	@SuppressWarnings("deprecation")
	public void initViews(final int size) {
		this.size = size;
		clayout = new LinearLayout(getContext());
		setVertical(clayout);
		addView(this, clayout);
		setPadding(clayout, 1);
		// Only the background depends on style: STYLE_SPACE_LINE uses a stroked, rounded drawable
		// and any other value a plain white fill.
		if (style == STYLE_SPACE_LINE)
			clayout.setBackgroundResource(R.drawable.labrary_solid_bg_stroke_linedeep_corners);
		else
			clayout.setBackgroundColor(Color.WHITE);
		itemLayouts = new ArrayList<RelativeLayout>(size);
		edits = new ArrayList<EditText>(size);
		for (int i = 0; i < size; i++) {
			RelativeLayout rlayout = createItemLayout();
			addView(clayout, rlayout);
			itemLayouts.add(rlayout);
			// Separators go between rows only, so size 3 gives row, line, row, line, row. Both
			// known styles add the same line.
			if (i != size - 1)
				switch (style) {
				case STYLE_SPACE_LINE:
				case STYLE_NO_STROKE:
					addView(clayout, createLine());
					break;

				default:
					break;
				}
			EditText edit = createEditText();
			edit.setPadding(0, i(6), 0, 0);
			edit.setSingleLine();
			edit.setBackgroundColor(COLOR_BG);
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

	/**
	 * 返回一个编辑项,可以单独设置属性
	 */
	public EditText createEditTextItem() {
		// The returned edit is not added to edits or to any row here, so the index-based setters
		// never reach it.
		return createEditText();
	}
	
	public void setHints(String ...strings)
	{
		for(int i=0;i<strings.length;i++)
			setHint(i, strings[i]);
	}

	public void setHint(int i, String str) {
		// An index outside edits throws inside the try and is silently ignored; setText behaves
		// the same, while getText returns "" instead.
		try {
			edits.get(i).setHint(str);
		} catch (Exception e) {

		}
	}
	
	public void setTexts(String ...strings)
	{
		for(int i=0;i<strings.length;i++)
			setText(i, strings[i]);
	}

	public EditText getEditText(int i) {
		// Unlike the setters, this does not catch, so an out-of-range index throws.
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
	
	public void setIcons(int ...resids)
	{
		// The loop runs to size, not resids.length, so resids must hold at least size entries or
		// an ArrayIndexOutOfBoundsException escapes.
		for(int i=0;i<size;i++)
		{
			setIcon(i, resids[i]);
		}
	}

	public void setIcon(int i, int resid) {
		if (imageViews == null)
			imageViews = new HashMap<Integer, ImageView>(size);
		ImageView imageView = imageViews.get(i);
		// Each row gets its icon view once; later calls for the same index only swap the image.
		if (imageView == null) {
			imageView = createImageView(i);
			imageViews.put(i, imageView);
		}
		imageView.setImageResource(resid);
	}

	protected ImageView createImageView(int i) {
		ImageView imageView = new ImageView(getContext());
		setWHR(imageView, SIZE_ITEM_SMALL_HIGHT, SIZE_ITEM_SMALL_HIGHT);
		setPadding(imageView, (SIZE_ITEM_SMALL_HIGHT - i(60)) / 2);
		addView(itemLayouts.get(i), imageView);
		setRight(imageView, edits.get(i));
		setLeftMarginR(edits.get(i), 0);
		return imageView;
	}

}
