/*
 * Scales sizes from a 1080-pixel-wide design to the device and wraps resource and color lookups.
 * init keeps the application context and, on its first call, caches the screen size and scale
 * factors. The resource methods read that context, so init must come first, and onDestroy clears
 * it. The selector builders add a pressed state before an enabled state and a catch-all state.
 */
package cc.hj.android.labrary.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.util.DisplayMetrics;

/**
 * 工具类 Util base <br/>
 * 基于1080宽的base值按屏幕宽度缩放 除法有精度损失
 */
@SuppressLint("ShowToast")
public class UIUtil {

	/**
	 * Design width that both scale factors divide by.
	 */
	public static float WIDTH_DEFAULT = 1080;
	// 默认基准值
	public static int SCREEN_WIDTH = -1;
	public static int SCREEN_HEIGHT = -1;
	public static float SCALEDDENSITY = -1;

	private static float SCALE_X = -1;
	private static float SCALE_Y = -1;

	private static Context context;

	/**
	 * 设置基准
	 */
	public static void init(Context c) {

		context = c.getApplicationContext();

		// Later calls only refresh the context; the measurements stay from the first call.
		if (SCALE_X <= 0) {
			DisplayMetrics display = c.getResources().getDisplayMetrics();
			SCREEN_WIDTH = display.widthPixels;
			SCREEN_HEIGHT = display.heightPixels;

			// Swapping makes width the shorter side, so the scale doesn't depend on orientation at
			// init.
			if (SCREEN_WIDTH > SCREEN_HEIGHT) {
				int flag = SCREEN_WIDTH;
				SCREEN_WIDTH = SCREEN_HEIGHT;
				SCREEN_HEIGHT = flag;
			}

			SCALE_X = SCREEN_WIDTH / WIDTH_DEFAULT;
			// Height is also divided by 1080, so a 720 by 1280 screen gives SCALE_X 0.667 and
			// SCALE_Y 1.185.
			SCALE_Y = SCREEN_HEIGHT / WIDTH_DEFAULT;

			SCALEDDENSITY = display.scaledDensity;

		}

	}

	public static void onDestroy() {
		context = null;
	}

	public static float getSCALE_X() {
		return SCALE_X;
	}

	public static float getSCALE_Y() {
		return SCALE_Y;
	}

	/**
	 * 按横向缩放比例换算
	 */
	private static int getIntForScalX(int i) {

		// The cast truncates: 36 at scale 0.667 gives 24.
		return (int) (i * getSCALE_X());
	}

	public static int i(int i) {
		return getIntForScalX(i);
	}

	public static int scaleInt(int i) {
		return i(i);
	}

	public static int getScreenWidth() {
		return SCREEN_WIDTH;
	}

	public static int getScreenHeight() {
		return SCREEN_HEIGHT;
	}

	/**
	 * sp
	 * 
	 * @return the sp
	 */
	public static float getTextSize(int ts) {
		// Pixels divided by scaledDensity give an sp value.
		return (float) (ts * getSCALE_X()) / SCALEDDENSITY;
	}

	public static int getColor(int res) {
		return context.getResources().getColor(res);
	}

	public static int getColor(int r, int g, int b) {
		// Example: (255, 0, 16) becomes "#ff0010".
		String cs = "#" + toHexString(r) + toHexString(g) + toHexString(b);
		return getColor(cs);
	}

	public static String toHexString(int i) {
		String s = Integer.toHexString(i);
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

	public static int getColor(String c) {
		return Color.parseColor(c);
	}

	public static String getString(int res) {
		return context.getResources().getString(res);
	}

	// 创建椭圆背景
	public static Drawable getOvalDrawable(int c) {
		ShapeDrawable d = new ShapeDrawable(new OvalShape());
		d.getPaint().setColor(c);
		return d;
	}

	public static StateListDrawable createSelector(int idNormal, int idPressed) {
		StateListDrawable sd = new StateListDrawable();
		Drawable normal = null;
		Drawable pressed = null;
		Resources res = context.getResources();
		// -1 skips a state. StateListDrawable uses the first matching state, so pressed, added
		// first, wins over enabled, and the empty set covers the disabled case.
		if (idPressed != -1) {
			pressed = res.getDrawable(idPressed);
			sd.addState(new int[] { android.R.attr.state_pressed }, pressed);
		}
		if (idNormal != -1) {
			normal = res.getDrawable(idNormal);
			sd.addState(new int[] { android.R.attr.state_enabled }, normal);
			sd.addState(new int[] {}, normal);
		}
		return sd;
	}

	public static StateListDrawable createSelectorByColor(int cNormal, int cPressed) {
		StateListDrawable sd = new StateListDrawable();
		Drawable pressed = null;
		Drawable normal = null;
		// -1 is also the int value of opaque white 0xFFFFFFFF, so that color can't be used here.
		if (cPressed != -1) {
			pressed = new ShapeDrawable(new RectShape());
			((ShapeDrawable) pressed).getPaint().setColor(cPressed);
			sd.addState(new int[] { android.R.attr.state_pressed }, pressed);
		}
		if (cNormal != -1) {
			normal = new ShapeDrawable(new RectShape());
			((ShapeDrawable) normal).getPaint().setColor(cNormal);
			sd.addState(new int[] { android.R.attr.state_enabled }, normal);
			sd.addState(new int[] {}, normal);
		}
		return sd;
	}

	public static StateListDrawable createSelector(Drawable normal, Drawable pressed) {
		StateListDrawable sd = new StateListDrawable();
		// Null drawables are skipped, as -1 ids are above.
		if (pressed != null) {
			sd.addState(new int[] { android.R.attr.state_pressed }, pressed);
		}
		if (normal != null) {
			sd.addState(new int[] { android.R.attr.state_enabled }, normal);
			sd.addState(new int[] {}, normal);
		}
		return sd;
	}

	public static Drawable getDrawable(int res) {
		Resources resources = context.getResources();
		Drawable d = resources.getDrawable(res);
		return d;
	}
}
