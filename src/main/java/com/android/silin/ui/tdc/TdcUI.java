/*
 * Shows a QR-code pass screen with a title, a framed image area and two buttons. On build it draws
 * the code string cached in preferences at once, or shows a spinner if there is none, and then
 * asks the server for a fresh code. Refresh shows the spinner and asks for a new code with the
 * notify parameters. Before either request, if a role exists but has no area, the house info is
 * loaded first and its address fields are copied into that role. showTdc turns the string into a
 * bitmap, swaps it into the image view and stores the string back under the same preference key.
 */
package com.android.silin.ui.tdc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.hj.android.labrary.base.BaseApp;
import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.TdcUtil;

import com.android.silin.Constant;
import com.android.silin.LogConstants;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.Parser;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.java_new.TO_Role;
import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.T_TdcInviteActivity;
import com.veldelor.single.R;
import com.lanrilor.util.ZDevBeanUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TdcUI extends BaseRelativeLayout implements LogConstants {
	public static int ly_w = UIUtil.i(960);
	ImageView imageView, icon;
	/** Bitmap对象 */
	Bitmap bm;

	/**
	 * Holds the QR image view and, once showLoading has run, the progress bar, so it must exist
	 * before loadTdc runs.
	 */
	RelativeLayout imageLayout;
	int ly_t = i(400);

	@Override
	public void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);
		TitleView titleView = new TitleView(getContext());
		addView(this, titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleView.setText("二维码通行证");

		LinearLayout llayout = new LinearLayout(getContext());
		llayout.setPadding(0, 0, 0, i(180));
		llayout.setGravity(Gravity.CENTER_HORIZONTAL);
		llayout.setOrientation(LinearLayout.VERTICAL);
		setBelow(titleView, llayout);
		addView(this, llayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int p = SIZE_PADDING;
		llayout.setPadding(p * 2, p, p * 2, p);

		imageLayout = new RelativeLayout(getContext());
		imageLayout.setBackgroundColor(COLOR_BG);
		llayout.addView(imageLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Vertical padding is one and a half times the side padding; with p = 20 that is 30 at the
		// top and bottom.
		imageLayout.setPadding(p, p * 3 / 2, p, p * 3 / 2);

		imageView = new ImageView(getContext());
		imageView.setBackgroundColor(COLOR_BG_TB);
		setCenterR(imageView);
		// The image is a fixed square of QR_WIDTH on each side, centred in its frame.
		addView(imageLayout, imageView, TdcUtil.QR_WIDTH, TdcUtil.QR_WIDTH);

		// Runs after imageLayout is added, because showLoading puts the spinner into it.
		loadTdc();

		// button
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, SIZE_ITEM_SMALL_HIGHT);
		// Both buttons share this one params object, so they get the same height and top margin.
		tlp.topMargin = i(90);
		TextView b1 = new TextView(getContext());
		llayout.addView(b1, tlp);
		b1.setText("发起邀请");
		b1.setTextColor(Color.WHITE);
		b1.setTextSize(SIZE_TEXT_BIG);
		b1.setGravity(Gravity.CENTER);
		b1.setBackgroundResource(R.drawable.labrary_ds_button);
		b1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				invite();
			}
		});

		TextView b2 = new TextView(getContext());
		llayout.addView(b2, tlp);
		b2.setText("更新二维码");
		b2.setTextColor(Color.WHITE);
		b2.setTextSize(SIZE_TEXT_BIG);
		b2.setGravity(Gravity.CENTER);
		b2.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_main_corners,
				R.drawable.labrary_solid_mainpressed_corners));
		b2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});

	}

	public TdcUI(Context context) {
		super(context);
	}

	/* 本地二维码，网络异步去更新二维码 */
	String tdc;
	/**
	 * Stays null until showLoading first runs; later calls reuse the same bar.
	 */
	ProgressBar bar;

	/**
	 * Fetches house info for the current house guid and parses it into a TO_Role. A null parse
	 * result goes to the fail path. On success, four address fields are copied into the stored
	 * role, which is saved before l is told. Callers check that a role exists before calling this.
	 */
	private void loadRole(final DataLinstener l) {
		String url = Constant.url_community + "/v1/house/info?house_guid=" + Constant.getHouseGuid();
		Parser_Java_new parse = new Parser_Java_new("house");
		DataManager.get().requestNewGet(url, true, parse, new DataLinstener() {

			@Override
			public void onFail(DataResult dataResult) {
				if (l != null) {
					l.onFail(dataResult);
				}
			}

			@Override
			public void onCompleted(DataResult dataResult) {
				TO_Role r = ZDevBeanUtils.json2Bean(
						dataResult.to_json, TO_Role.class);
				if (r == null) {
					// Calls this inner listener's onFail, which passes the result on to l.
					onFail(dataResult);
				} else {
					// Only the address fields are overwritten; every other field of the stored
					// role is kept.
					TO_Role role = Constant.getRole();
					role.area = r.area;
					role.build = r.build;
					role.units = r.units;
					role.house_number = r.house_number;
					Constant.setRole(role);
					if (l != null) {
						l.onCompleted(dataResult);
					}
				}
			}
		});
	}

	/**
	 * Asks for the current code with the normal parameters. On failure the toast shows only when
	 * no cached code was found, since a cached code is already on screen.
	 */
	private void loadTdcNet() {
		DataManager.get().request(DataManager.URL_TDC, false, 0, new Parser(), DataManager.getTdcParams(), true,
				new DataLinstener() {

					@Override
					public void onFail(DataResult dataResult) {
						if (tdc == null) {
							Toast.makeText(getContext(), "获取二维码失败，请重试！", Toast.LENGTH_SHORT).show();
						}
						hide(bar);
					}

					@Override
					public void onCompleted(DataResult dataResult) {
						// showTdc writes the same key again, so the code is stored even if this
						// line is removed.
						BaseApp.getPreferenceUtil().setString("SILIN_TDC", dataResult.to.name);
						showTdc(dataResult.to.name);
					}
				});
	}

	private void loadTdc() {
		// The failure callbacks read this cached value to decide whether to show the toast.
		tdc = BaseApp.getPreferenceUtil().getString("SILIN_TDC", null);
		if (tdc != null) {
			showTdc(tdc);
		} else {
			showLoading();
		}
		// When there is no role at all, this check is false and the code is requested directly
		// without loading the house info.
		if (Constant.getRole() != null && Constant.getRole().area == null) {
			loadRole(new DataLinstener() {
				@Override
				public void onCompleted(DataResult dataResult) {
					loadTdcNet();
				}

				@Override
				public void onFail(DataResult dataResult) {
					if (tdc == null) {
						Toast.makeText(getContext(), "获取二维码失败，请重试！", Toast.LENGTH_SHORT).show();
					}
					hide(bar);
				}
			});
		} else {
			loadTdcNet();
		}
	}

	/**
	 * Swaps in a new QR bitmap. The old bitmap is recycled only after the ImageView holds the new
	 * one, so the view never draws a recycled bitmap. If creation returns null, the old image
	 * stays set and is kept.
	 */
	private void showTdc(String tdc) {
		show(imageView);
		hide(bar);
		Bitmap lastB = bm;
		bm = TdcUtil.createQRImage(tdc);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			if (lastB != null && !lastB.isRecycled()) {
				lastB.recycle();
			}
		} else {
			bm = lastB;
		}
		// The string is stored even when no bitmap could be made from it.
		BaseApp.getPreferenceUtil().setString("SILIN_TDC", tdc);
	}

	/**
	 * Hides the image and shows a spinner centred in the image frame, sized 135 in scaled units;
	 * the bar is made only on the first call.
	 */
	private void showLoading() {
		// refresh view
		hide(imageView);
		if (bar == null) {
			bar = new ProgressBar(getContext());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(i(135), i(135));
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			bar.setIndeterminateDrawable(UIUtil.getDrawable(R.drawable.progressbar_custom));
			imageLayout.addView(bar, lp);
		}
		show(bar);
	}

	/**
	 * Asks for a new code with the notify parameters. On failure it always shows a toast, then
	 * hides the spinner and shows the image view again, because refresh hid it.
	 */
	private void refreshNet() {
		DataManager.get().request(DataManager.URL_TDC, false, 0, new Parser(), DataManager.getNotifyTdcParams(), true,
				new DataLinstener() {

					@Override
					public void onFail(DataResult dataResult) {
						Toast.makeText(getContext(), "更新二维码失败！", Toast.LENGTH_SHORT).show();
						hide(bar);
						show(imageView);
					}

					@Override
					public void onCompleted(DataResult dataResult) {
						showTdc(dataResult.to.name);
					}
				});
	}

	/**
	 * The spinner appears before any request, and the same role check as in loadTdc decides
	 * whether the house info is loaded first.
	 */
	public void refresh() {
		showLoading();
		if (Constant.getRole() != null && Constant.getRole().area == null) {
			loadRole(new DataLinstener() {
				@Override
				public void onCompleted(DataResult dataResult) {
					refreshNet();
				}

				@Override
				public void onFail(DataResult dataResult) {
					Toast.makeText(getContext(), "更新二维码失败！", Toast.LENGTH_SHORT).show();
					hide(bar);
					show(imageView);
				}
			});
		} else {
			refreshNet();
		}
	}

	/**
	 * Logs the event key first, then opens the invite screen from this view's context.
	 */
	public void invite() {
		LogUtil.l("a83");
		Intent intent = new Intent(getContext(), T_TdcInviteActivity.class);
		getContext().startActivity(intent);
	}

	/**
	 * 保存 bitmap
	 * 
	 * @throws IOException
	 */
	public static void saveFile(Bitmap bm, File dirFile, String fileName) throws IOException {
		// mkdir makes only the last folder level, so the parent folders must exist already.
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}

		File myCaptureFile = new File(dirFile, fileName);
		if (!myCaptureFile.exists()) {
			myCaptureFile.createNewFile();
		}
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		// Writes the bitmap as JPEG at quality 80, so any transparency is lost.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}
}
