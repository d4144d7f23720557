/*
 * Gallery that claims a touch stream only when it moves mostly sideways, leaving vertical moves to
 * its children, and turns each fling into a one-item step.
 */
package com.belvirix.lst.units;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class TestGallery extends Gallery{

	public TestGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TestGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TestGallery(Context context) {
		super(context);
	}
	
	private float gTouchStartX = 0;
	private float gTouchStartY = 0;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
        
		boolean b = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                gTouchStartX = ev.getX();
                gTouchStartY = ev.getY();
                // The down also goes to the gallery's own handling, since a later intercepted move
                // reaches onTouchEvent without it.
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
            	final float touchDistancesX = Math.abs(ev.getX() - gTouchStartX);
            	final float touchDistancesY = Math.abs(ev.getY() - gTouchStartY);
            	// intercept mainly horizontal moves
            	if (2*touchDistancesY >= touchDistancesX) {
            		b = false;
            	}else{
            		b = true;
            	}
            	
                break;
        }
		return b;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		// A rightward swipe sends DPAD_LEFT, any other DPAD_RIGHT; super is never called, so the
		// default fling does not run.
		if (e2.getX() > e1.getX()) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		}
		else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return false;
	} 
}
