package com.android.silin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cc.hj.android.labrary.ui.UIUtil;

/**
 * An ImageView whose picture is drawn with rounded corners, used for photo thumbnails.
 */
public class CercleRadusImageVIew extends ImageView {

	private final float radius = UIUtil.i(16);
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public CercleRadusImageVIew(Context context) {
		super(context);
	}

	public CercleRadusImageVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// everything the ImageView draws is clipped to a rounded rectangle of the view's size
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
