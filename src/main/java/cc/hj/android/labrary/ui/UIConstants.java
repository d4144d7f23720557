/*
 * Shared bundle keys, plus colors read from app resources and sizes scaled by UIUtil from a
 * 1080-pixel-wide design. The color and size fields are computed when the interface is first
 * initialized, which happens on the first read of one of them. UIUtil.init must have run by then:
 * before it, the context is null and the scale is -1.
 */
package cc.hj.android.labrary.ui;

import com.veldelor.single.R;

/**
 * 尺寸值以1080宽为基准缩放 color self setted
 */
public interface UIConstants {

	/**
	 * These keys and the float below are compile-time constants, so reading them doesn't trigger
	 * the resource lookups.
	 */
	public static final String EXTRA_UI_BUNDLE_BOOLEAN = "EXTRA_UI_BUNDLE_BOOLEAN";
	public static final String EXTRA_UI_BUNDLE_INT = "EXTRA_UI_BUNDLE_INT";
	public static final String EXTRA_UI_BUNDLE_STRING = "EXTRA_UI_BUNDLE_STRING";

	/**
	 * BaseUIHelper.createUi stores each new UI's uid under this key.
	 */
	public static final String EXTRA_UID = "LABRARY_EXTRA_UI_ID";

	public static final float SIZE_TEXT_LINE_MULT = 1.15f;

	public static final int COLOR_MAIN = UIUtil.getColor(R.color.main);
	public static final int COLOR_MAIN_PRESSED = UIUtil.getColor(R.color.main_pressed);
	public static final int COLOR_MAIN_BLUE = UIUtil.getColor(R.color.main_blue);
	public static final int COLOR_MAIN_BLUE_PRESSED = UIUtil.getColor(R.color.main_blue_pressed);
	public static final int COLOR_MAIN_BLUE_DEEP = UIUtil.getColor(R.color.main_blue_deep);
	// 背景底色
	public static final int COLOR_BG = UIUtil.getColor(R.color.bg);
	public static final int COLOR_BG_PRESSED = UIUtil.getColor(R.color.bg_pressed);
	public static final int COLOR_BG_TB = UIUtil.getColor(R.color.bg_tb);
	public static final int COLOR_BG_GRAY = UIUtil.getColor(R.color.bg_gray);
	public static final int COLOR_BG_CHUNK = UIUtil.getColor(R.color.bg_chunk);
	public static final int COLOR_BG_CHUNK_DEEP = UIUtil.getColor(R.color.bg_chunk_deep);
	public static final int COLOR_BG_CHUNK_LIGHT = UIUtil.getColor(R.color.bg_chunk_light);

	// 文本颜色
	public static final int COLOR_TEXT = UIUtil.getColor(R.color.text);
	public static final int COLOR_TEXT_LINK = UIUtil.getColor(R.color.text_link);
	public static final int COLOR_TEXT_DEEP = UIUtil.getColor(R.color.text_deep);
	public static final int COLOR_TEXT_LIGHT = UIUtil.getColor(R.color.text_light);
	/**
	 * Same value as COLOR_MAIN. COLOR_BUTTON and COLOR_BUTTON_PRESSED below also read the main
	 * resources.
	 */
	public static final int COLOR_TEXT_SELECTED = COLOR_MAIN;
	public static final int COLOR_TEXT_PRESSED = UIUtil.getColor(R.color.text_pressed);
	public static final int COLOR_TEXT_BLUE = UIUtil.getColor(R.color.text_blue);
	public static final int COLOR_TEXT_UNABLE = UIUtil.getColor(R.color.text_unable);
	// 功能按钮颜色
	public static final int COLOR_BUTTON = UIUtil.getColor(R.color.main);
	public static final int COLOR_BUTTON_PRESSED = UIUtil.getColor(R.color.main_pressed);
	public static final int COLOR_BUTTON_UNABLE = UIUtil.getColor(R.color.button_unable);
	// 功能次要按钮颜色
	public static final int COLOR_BUTTON_LESS = UIUtil.getColor(R.color.button_less);
	public static final int COLOR_BUTTON_LESS_PRESSED = UIUtil.getColor(R.color.button_less_pressed);
	// 线的颜色
	public static final int COLOR_LINE = UIUtil.getColor(R.color.line);
	public static final int COLOR_LINE_LIGHT = UIUtil.getColor(R.color.line_light);
	public static final int COLOR_LINE_DEEP = UIUtil.getColor(R.color.line_deep);

	// 文字大小
	public static final float SIZE_TEXT = UIUtil.getTextSize(45);
	public static final float SIZE_TEXT_BIG = UIUtil.getTextSize(57);
	public static final float SIZE_TEXT_SMALL = UIUtil.getTextSize(39);
	// 图片base数据 图片设计标准 1080*660
	public static final int IMAGE_H = UIUtil.i(660);// 默认宽高比1080:660
	public static final int BANNER_H = UIUtil.i(570);// 默认广告图片
	/**
	 * About 1.636 on any width, shifting slightly because i truncates both values.
	 */
	public static final double IMAGE_WH = UIUtil.i(1080) / (double) IMAGE_H;
	public static final int SIZE_IMAGE_BIG_H = UIUtil.i(660);
	public static final int SIZE_IMAGE_BANNER_H = UIUtil.i(570);

	// 图标base数据
	public static final int SIZE_ICON = UIUtil.i(135);// 默认图标
	public static final int SIZE_ICON_BIG = UIUtil.i(260);// 大图标
	public static final int SIZE_ICON_SMALL = UIUtil.i(80);// 小图标

	// 间隔
	public static final int SIZE_PADDING = UIUtil.i(36);
	public static final int SIZE_PADDING_SMALL = UIUtil.i(10);
	public static final int SIZE_PADDING_BIG = UIUtil.i(60);
	// item高度
	public static final int SIZE_ITEM_HIGHT = UIUtil.i(147);
	public static final int SIZE_ITEM_SMALL_HIGHT = UIUtil.i(135);// 分组的头
}
