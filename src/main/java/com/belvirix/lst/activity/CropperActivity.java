/*
 * Crops a bitmap to a square for use as an avatar. A caller launches it through startActivity,
 * which clears croppedImage, stores the source in the static image field and starts the screen for
 * a result. initViews shows that bitmap in a CropImageView locked to 1:1. The 完成 button stores the
 * crop in the static croppedImage and returns RESULT_OK. The caller reads croppedImage from the
 * class, and the back button recycles and clears it.
 */
package com.belvirix.lst.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.hj.android.labrary.utils.BitmapUtil;

import com.android.silin.LogConstants;
import com.android.silin.LogUtil;
import com.edmodo.cropper.CropImageView;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;

public class CropperActivity extends ZDevActivity implements View.OnClickListener, LogConstants {

	/**
	 * The result is handed back to the caller through this static field rather than the intent.
	 */
	public static Bitmap croppedImage;
	private CropImageView cropImageView;
	@BindID(id = R.id.tv_main_back)
	private TextView tv_head_back;
	@BindID(id = R.id.tv_main_title)
	private TextView tv_head_title;
	@BindID(id = R.id.tv_function)
	private TextView tv_head_function;

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.l("p311");
	}

	@Override
	public int initLayoutView() {
		return R.layout.activity_crop;
	}

	@Override
	public void initData() {
		initViews();
	}

	@Override
	public void initViewListener() {
	}

	public void initViews() {
		tv_head_back.setVisibility(View.VISIBLE);
		tv_head_function.setVisibility(View.VISIBLE);
		tv_head_title.setText("头像剪裁");
		tv_head_function.setText("完成");
		tv_head_back.setOnClickListener(this);
		tv_head_function.setOnClickListener(this);

		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		// image must already have been set by startActivity before the screen is created.
		cropImageView.setImageBitmap(image);
		cropImageView.setAspectRatio(1, 1);
		cropImageView.setFixedAspectRatio(true);
	}

	/**
	 * Applies the typeface to every TextView, EditText and Button in the tree; EditText and Button
	 * are TextView subclasses, so the cast holds, and nested ViewGroups are handled by recursion.
	 */
	public void setFont(ViewGroup group, Typeface typeface) {
		int count = group.getChildCount();
		View v;
		for (int i = 0; i < count; i++) {
			v = group.getChildAt(i);
			if (v instanceof TextView || v instanceof EditText
					|| v instanceof Button) {
				((TextView) v).setTypeface(typeface);
			} else if (v instanceof ViewGroup)
				setFont((ViewGroup) v, typeface);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_back:
			onBackPressed();
			break;
		case R.id.tv_function:
			// The crop is taken from the current 1:1 frame and stored before RESULT_OK is
			// returned.
			croppedImage = cropImageView
					.getCroppedImage();
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	private static Bitmap image;

	public static void startActivity(Activity activity, int request,
			Bitmap bitmap) {
		croppedImage = null;
		image = bitmap;
		Intent intent = new Intent(activity, CropperActivity.class);
		activity.startActivityForResult(intent, request);
	}
	
	@Override
	public void onBackPressed() {
		// Recycling and clearing here means a cancelled crop leaves no bitmap for the caller to
		// read.
		BitmapUtil.recycled(croppedImage);
		croppedImage = null;
		super.onBackPressed();
	}
}
