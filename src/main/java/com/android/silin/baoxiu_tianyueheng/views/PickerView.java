package com.android.silin.baoxiu_tianyueheng.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cc.hj.android.labrary.ui.UIConstants;

import java.util.List;

/**
 * A vertical picker: the chosen entry sits large in the middle, its neighbours smaller and fainter
 * above and below. Dragging moves through the entries; on release the picker settles on the entry
 * nearest the middle and reports it through onSelectListener.
 */
public class PickerView extends View {

	/** 可见的行数 */
	private static final int ROWS = 5;

	private List<String> data;
	private int selected;
	/** How far the entries are dragged from their resting place, in pixels. */
	private float offset;
	private float lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener selectListener;

	public interface onSelectListener {
		void onSelect(String text);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		selectListener = listener;
	}

	/**
	 * The list is kept, not copied, so later changes to it show on the next draw. The entry equal to
	 * selectedText is put in the middle; without one the first entry is.
	 */
	public void setData(List<String> data, String selectedText) {
		this.data = data;
		selected = Math.max(0, data.indexOf(selectedText));
		offset = 0;
		invalidate();
	}

	private float itemHeight() {
		return getHeight() / (float) ROWS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.isEmpty()) {
			return;
		}
		// the list may have shrunk since the entry was chosen
		if (selected >= data.size()) {
			selected = data.size() - 1;
		}
		float h = itemHeight();
		float centerY = getHeight() / 2f;
		float maxSize = h * 0.55f;
		float minSize = h * 0.35f;
		for (int i = 0; i < data.size(); i++) {
			float y = centerY + (i - selected) * h + offset;
			float distance = Math.abs(y - centerY) / h;
			if (distance > ROWS / 2f + 1) {
				continue;
			}
			// size and opacity fall off with the distance from the middle row
			float scale = Math.max(0f, 1f - distance / (ROWS / 2f));
			paint.setTextSize(minSize + (maxSize - minSize) * scale);
			paint.setColor(distance < 0.5f ? UIConstants.COLOR_TEXT_DEEP : UIConstants.COLOR_TEXT_LIGHT);
			paint.setAlpha((int) (80 + 175 * scale));
			Paint.FontMetrics fm = paint.getFontMetrics();
			float baseline = y - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(data.get(i), getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data == null || data.isEmpty()) {
			return super.onTouchEvent(event);
		}
		float h = itemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// moving down brings earlier entries to the middle, moving up later ones
			while (offset > h / 2 && selected > 0) {
				selected--;
				offset -= h;
			}
			while (offset < -h / 2 && selected < data.size() - 1) {
				selected++;
				offset += h;
			}
			// no dragging past the first or last entry by more than half a row
			offset = Math.max(-h / 2, Math.min(h / 2, offset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			if (selectListener != null && selected < data.size()) {
				selectListener.onSelect(data.get(selected));
			}
			break;
		}
		return true;
	}
}
