/*
 * Draws one entry of a feedback timeline. A left column i(160) wide holds a round badge and a 1px
 * vertical line at its midpoint. The right side holds the text, an optional row of up to three
 * thumbnails, a clock icon with the time, and a divider. initViews lays all of this out, and the
 * other methods depend on the width it sets. setTitle colors and sizes the badge depending on
 * whose entry it is. setImages reveals the thumbnail row, loads the URLs and opens
 * A_PicHuaDongActivity at the tapped picture.
 */
package com.android.silin.ui.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.AppContext;
import com.veldelor.single.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackItem extends BaseRelativeLayout {

	
	public TextView name;
	TextView badge;
	public TextView time;
	/**
	 * Width of the left column: name is offset by it, line2 sits at width/2, and setTitle centers
	 * the badge over that same x.
	 */
	int width;
	LinearLayout ilayout;
	ImageView firstImage;
	ImageView secondImage;
	ImageView thirdImage;
	View line2;
	
	public FeedbackItem(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		setBackgroundDrawable(UIUtil
				.createSelector(R.color.bg, R.color.bg_pressed));
		width = i(160);
		
		name = new TextView(getContext());
		ts(name, SIZE_TEXT);
		tc(name, COLOR_TEXT_DEEP);
		name.setPadding(0, SIZE_PADDING, SIZE_PADDING * 3, (SIZE_PADDING / 2));
		name.setLineSpacing(0, 1.15f);//设置行距
		setLeftMarginR(name,width);
		addView(this, name, -1, -2);
		
		ilayout = new LinearLayout(getContext());
		addView(this, ilayout, -1, -2);
		setBelow(name, ilayout);
		setLeftAlign(name, ilayout);
		// The thumbnail row starts hidden and is only shown by setImages with a non-empty list.
		hide(ilayout);
		
		int iw = i(200);
		int ip = SIZE_PADDING;
		
		firstImage = new ImageView(getContext());
		firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(ilayout, firstImage, iw, iw);
		firstImage.setImageResource(R.drawable.loadingpic);
		
		secondImage = new ImageView(getContext());
		secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		setLeftMarginL(secondImage, ip);
		addView(ilayout, secondImage, iw, iw);
		
		thirdImage = new ImageView(getContext());
		thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		setLeftMarginL(thirdImage, ip);
		addView(ilayout, thirdImage, iw, iw);
		
		ImageView icon = new ImageView(getContext());
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		setBelow(ilayout, icon);
		setLeftAlign(name, icon);
		setTopMarginR(icon, i(18));
		addView(this, icon, i(40), i(40));
		icon.setImageResource(R.drawable.time_clock);

		time = new TextView(getContext());
		ts(time, SIZE_TEXT_SMALL);
		tc(time, COLOR_TEXT_LIGHT);
		time.setMaxLines(1);
		time.setEllipsize(TextUtils.TruncateAt.END);
		setRight(icon, time);
		setTopAlign(icon, time);
		// The negative top margin lifts the time text by i(8) so it lines up with the clock icon
		// rather than sitting below it.
		setTopMarginR(time, -i(8));
		setLeftMarginR(time, SIZE_PADDING / 2);
		addView(this, time, -1, -2);
		
		View line = new View(getContext());
		setTopMarginR(line, SIZE_PADDING);
		setBelow(icon, line);
		line.setBackgroundColor(COLOR_LINE_DEEP);
		setLeftAlign(name, line);
		// The divider starts i(12) left of the text so it reaches a little further left than the
		// text does.
		setLeftMarginR(line, - i(12));
		addView(this, line, -1, 1);
		
		line2 = new View(getContext());
		line2.setBackgroundColor(COLOR_LINE_DEEP);
		setTopAlign(name, line2);
		// Spanning from the top of name to the bottom of the divider makes line2 run the full
		// height of the entry, so the lines of stacked entries join.
		setBottomAlign(line, line2);
		setLeftMarginR(line2,(width/2));
		addView(this, line2, 1, -1);
		
		badge = new TextView(getContext());
		// Added without size or position; setTitle sets both, so a badge is laid out properly only
		// after setTitle has been called.
		addView(this, badge);
		tc(badge, Color.WHITE);
		ts(badge, SIZE_TEXT*11.0F/10.0F);
		badge.setGravity(Gravity.CENTER);
	}

	
	/**
	 * isMy picks the letter ("我" for one's own entry, "物" otherwise); when isbig is false the
	 * badge gets no text, which the method below draws as a smaller empty dot.
	 */
	public void setTitle(boolean isbig, boolean isMy){
		String text;
		if(isMy){
			text = "我";
		} else {
			text = "物";
		}
		if(isbig){
			setTitle(text, isMy);
		} else {
			setTitle("", isMy);
		}
	}
	public void setTitle(String t, boolean isMy){
		if(!isMy){
			badge.setBackgroundDrawable(UIUtil.getOvalDrawable(COLOR_MAIN));
		} else {
			badge.setBackgroundDrawable(UIUtil.getOvalDrawable(COLOR_MAIN_BLUE));
		}
		if(!TextUtils.isEmpty(t)){
			// Centering: the left margin is (width - tw)/2, so the badge's center is at width/2,
			// the same x as line2; a 90 px badge in a 160 px column gets a 35 px margin.
			int tw = i(90);
			setWHR(badge, tw, tw);
			setLeftMarginR(badge,((width -tw)/ 2));
			badge.setText(t);
		} else {
			int tw = i(60);
			setWHR(badge, tw, tw);
			setLeftMarginR(badge,((width -tw)/ 2));
			badge.setText("");
		}
		setTopMarginR(badge, i(42));
	}
	/**图片点击*/
	public void setImages(final List<String> urls){
		// A null or empty list does nothing, so the row keeps whatever visibility it had before.
		if(urls!=null && !urls.isEmpty()){
			show(ilayout);
			
			ImageView im;
			// At most three thumbnails load: with 5 URLs only indices 0 to 2 are shown, but the
			// viewer still receives all five.
			for(int index = 0; index<3&&index<urls.size(); index++){
				im = null;
				switch (index) {
				case 0:
					im = firstImage;
					break;
				case 1:
					im = secondImage;
					break;
				case 2:
					im = thirdImage;
					break;
				}
				// Copied into a final local so each click listener keeps its own index.
				final int position = index;
				AppContext.loadImage(urls.get(index), im);
				im.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.setClass(getContext(), A_PicHuaDongActivity.class);
						// The cast needs urls to actually be an ArrayList, or the click throws
						// ClassCastException.
						i.putStringArrayListExtra("picList", (ArrayList<String>)urls);
						i.putExtra("position", position);
						getContext().startActivity(i);
					}
				});
			}
			
		}
	}
}
