/*
 * Builds the visitor pass screen: a form with visit date, valid time range, phone, name and
 * optional ID number, plus a hidden panel with the pass QR image and two share buttons. The date
 * and time rows open ChooseDayView and ChooseTimeView overlays, whose listeners write into the
 * shared date, timeStart and timeEnd fields. Generating validates the form, swaps it for the panel
 * and sends a request built from those fields. The response text becomes the QR bitmap kept in bm.
 * Both share actions first write bm as a PNG into the camera folder, then hand off to SMS or open
 * WeChat.
 */
package com.android.silin.ui.tdc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.TdcUtil;

import com.android.silin.LogConstants;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.Parser;
import com.android.silin.ui.view.TitleView;
import com.veldelor.single.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

public class TdcInviteUI extends BaseRelativeLayout implements LogConstants {

	/**
	 * Fixed at construction, so every pass saved by this instance under the same name maps to the
	 * same file name.
	 */
	long createTime = System.currentTimeMillis();
	TitleView titleView;
	/**
	 * Holds only EditText rows, in creation order: 0 phone, 1 name, 2 ID number. The date and time
	 * rows are plain TextViews and are left out.
	 */
	List<EditText> editList;
	ImageView imageView;
	LinearLayout editslayout;
	LinearLayout showImageLayout;
	/**
	 * The date starts as yyyy-MM-dd, then takes whatever ChooseDayView returns; the times are
	 * HH:mm.
	 */
	String date, timeStart, timeEnd;
	ChooseDayView chooseDayView;
	ChooseTimeView chooseTimeView;
	Bitmap bm;
	/**
	 * The trimmed name from the last check that reached the name step; it is used only in the
	 * image file name.
	 */
	String name = "";

	public TdcInviteUI(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);
		// title view
		titleView = new TitleView(getContext());
		titleView.setText("访客通行证");
		// Added first because initEdits and initImage both place their layouts below titleView.
		addView(this, titleView, -1, -2);
		// edittexts
		initEdits();
		// imageView
		initImage();
	}

	/**
	 * Returns to the form and clears the three edit fields. The date, time range, stored name and
	 * last bitmap keep their values.
	 */
	public void refreshViews() {
		show(editslayout);
		hide(showImageLayout);
		for (EditText et : editList) {
			et.setText("");
		}
	}

	private void initImage() {
		showImageLayout = new LinearLayout(getContext());
		hide(showImageLayout);
		showImageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// 1 is LinearLayout.VERTICAL.
		showImageLayout.setOrientation(1);
		setBelow(titleView, showImageLayout);
		addView(this, showImageLayout, -1, -2);
		showImageLayout.setPadding(SIZE_PADDING * 2, SIZE_PADDING,
				SIZE_PADDING * 2, SIZE_PADDING);

		// 二维码
		RelativeLayout imageLayout = new RelativeLayout(getContext());
		imageLayout.setBackgroundColor(COLOR_BG);
		addView(showImageLayout, imageLayout, -1, -2);
		imageLayout.setPadding(SIZE_PADDING, SIZE_PADDING * 3 / 2,
				SIZE_PADDING, SIZE_PADDING * 3 / 2);

		imageView = new ImageView(getContext());
		imageView.setBackgroundColor(COLOR_BG_TB);
		setCenterR(imageView);
		// A square cell of TdcUtil.QR_WIDTH on each side for the generated code.
		addView(imageLayout, imageView, TdcUtil.QR_WIDTH, TdcUtil.QR_WIDTH);

		// 短信发送按钮
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = i(90);
		TextView sendButton = new TextView(getContext());
		sendButton.setPadding(SIZE_PADDING * 2, SIZE_PADDING, SIZE_PADDING * 2,
				SIZE_PADDING);
		showImageLayout.addView(sendButton, lp);
		sendButton.setText("短信发送");
		sendButton.setTextColor(Color.WHITE);
		sendButton.setTextSize(SIZE_TEXT_BIG);
		sendButton.setGravity(Gravity.CENTER);
		sendButton.setBackgroundResource(R.drawable.labrary_ds_button);
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendByCX();
			}
		});

		// 提示
		TextView hintView = new TextView(getContext());
		hintView.setText("* 可通过短信直接发送通行证");
		hintView.setPadding(0, SIZE_PADDING / 3, 0, SIZE_PADDING / 3);
		hintView.setTextColor(COLOR_MAIN);
		hintView.setTextSize(SIZE_TEXT_SMALL);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.topMargin = i(12);
		showImageLayout.addView(hintView, lp);

		// 微信发送按钮
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.topMargin = i(40);
		TextView sendButton2 = new TextView(getContext());
		sendButton2.setPadding(SIZE_PADDING * 2, SIZE_PADDING, SIZE_PADDING * 2,
				SIZE_PADDING);
		showImageLayout.addView(sendButton2, lp);
		sendButton2.setText("微信发送");
		sendButton2.setTextColor(Color.WHITE);
		sendButton2.setTextSize(SIZE_TEXT_BIG);
		sendButton2.setGravity(Gravity.CENTER);
		sendButton2.setBackgroundDrawable(UIUtil.createSelector(
				R.drawable.labrary_solid_main_corners,
				R.drawable.labrary_solid_mainpressed_corners));
		sendButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendByWX();
			}
		});

		// 提示
		TextView hintView2 = new TextView(getContext());
		hintView2.setText("* 可通过微信发送存于相册中的通行证给好友");
		hintView2.setPadding(0, SIZE_PADDING / 3, 0, SIZE_PADDING / 3);
		hintView2.setTextColor(COLOR_MAIN);
		hintView2.setTextSize(SIZE_TEXT_SMALL);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.topMargin = i(12);
		showImageLayout.addView(hintView2, lp);
	}

	/**
	 * Returns true only when the phone is non-empty, the trimmed name is non-empty, and the ID
	 * field is empty or matches the pattern. The first failure shows its toast and stops the
	 * check. The name is stored before the ID check, so it is updated even when the ID then fails.
	 */
	private boolean checkEdits() {
		String phone = editList.get(0).getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号不能为空！");
			return false;
		} else {
			String name = editList.get(1).getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				showToast("姓名不能为空！");
				return false;
			} else {
				this.name = name;
				String card = editList.get(2).getText().toString();
				if (TextUtils.isEmpty(card)) {
					return true;
				} else {
					// A whole-string match of 15 or 18 characters: 14 or 17 digits followed by one
					// digit or letter. Seventeen digits plus X passes, while 16 characters fail.
					Pattern p = Pattern
							.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
					Matcher m = p.matcher(card);
					if (!m.matches()) {
						showToast("身份证不合法！");
						return false;
					}
					return true;
				}
			}
		}
	}

	/**
	 * The picture is not attached; WeChat is only opened, and the user picks the saved image from
	 * the album, as the hint says. The Activity cast needs this view to live in an Activity
	 * context.
	 */
	private void sendByWX() {
		LogUtil.l("a82");
		// 保存在手机里
		saveBitmap();

		Intent intent = new Intent();
		ComponentName cmp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.LauncherUI");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(cmp);
		((Activity) getContext()).startActivityForResult(intent, 0);
	}

	private void saveBitmap() {
		File dir = getDir();
		String n = getFileName();
		File file = new File(dir, n);
		// An existing file with the same name is left as it is, so repeated taps write the image
		// only once.
		if (!file.exists()) {
			try {
				TdcUI.saveFile(bm, dir, n);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Points the stream at the path saveBitmap writes to, so the save has to come first. The SMS
	 * body uses the untrimmed name field and the current date text.
	 */
	private void sendByCX() {
		LogUtil.l("a81");
		saveBitmap();

		// 短信内容 （手机号、默认文本、通行证）
		Uri uri = Uri.parse("file:" + getDir().getAbsolutePath() + "/" + getFileName());
		Intent it = new Intent(Intent.ACTION_SEND);
		it.putExtra("address", "" + editList.get(0).getText().toString());
		it.putExtra("sms_body", editList.get(1).getText().toString() + "先生/女士，您好！"
				+ "欢迎于" + date + "来访，请凭此通行证进入。");
		it.putExtra(Intent.EXTRA_STREAM, uri);
		it.setType("image/png");
		getContext().startActivity(it);
	}

	private void initEdits() {
		// 到访日期
		editslayout = new LinearLayout(getContext());
		editslayout.setOrientation(1);
		setTopMarginR(editslayout, SIZE_PADDING);
		setBelow(titleView, editslayout);
		addView(this, editslayout, -1, -2);

		// The date defaults to today, in the yyyy-MM-dd form that createTdc later parses.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		date = sdf.format(System.currentTimeMillis());
		final TextView dateEdit = createEdit(R.drawable.icon_tdc_e4, "到访日期："
				+ date, true);
		dateEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay is built and added on the first tap only; later taps just show it
				// again.
				if (chooseDayView == null) {
					chooseDayView = new ChooseDayView(getContext());
					addView(TdcInviteUI.this, chooseDayView, -1, -1);
					chooseDayView
							.setOnChooseLinstener(new ChooseDayView.OnChooseLinstener() {
								@Override
								public void onChoose(String date) {
									LogUtil.l("a84");
									hide(chooseDayView);
									TdcInviteUI.this.date = date;
									dateEdit.setText("到访日期：" + date);
								}
							});
				}
				show(chooseDayView);
			}
		});

		createLine(editslayout);

		// 有效时间
		timeStart = "00:00";
		timeEnd = "23:59";
		final TextView timeEdit = createEdit(R.drawable.icon_tdc_e4, "有效时间："
				+ timeStart + "  —  " + timeEnd, true);
		timeEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chooseTimeView == null) {
					chooseTimeView = new ChooseTimeView(getContext());
					addView(TdcInviteUI.this, chooseTimeView, -1, -1);
					chooseTimeView
							.setOnChooseLinstener(new ChooseTimeView.OnChooseLinstener() {
								@Override
								public void onChoose(String time1, String time2) {
									LogUtil.l("a85");
									timeStart = time1;
									timeEnd = time2;
									timeEdit.setText("有效时间：" + timeStart
											+ "  —  " + timeEnd);
									hide(chooseTimeView);
								}
							});
				}
				show(chooseTimeView);
			}
		});

		createHighLine(editslayout);
		// 手机号
		EditText tempEt = (EditText) createEdit(R.drawable.icon_tdc_e1,
				"被邀请人的手机号（必填）");
		setEditPhone(tempEt);

		createLine(editslayout);
		// 姓名
		tempEt = (EditText) createEdit(R.drawable.icon_tdc_e2, "被邀请人的姓名（必填）");
		createLine(editslayout);
		setEditName(tempEt);

		// 身份证号
		tempEt = (EditText) createEdit(R.drawable.icon_tdc_e3, "被邀请人的身份证号（选填）");
		// 18 is the longest length that checkEdits accepts.
		tempEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		tempEt.setInputType(0x00000003);

		// 生成通行证按钮
		TextView generateButton = new TextView(getContext());
		setTopMarginL(generateButton, SIZE_PADDING * 3 / 2);
		setLeftMarginL(generateButton, SIZE_PADDING);
		setRightMarginL(generateButton, SIZE_PADDING);
		addView(editslayout, generateButton, -1, SIZE_ITEM_SMALL_HIGHT);
		generateButton.setText("生成通行证");
		generateButton.setTextColor(Color.WHITE);
		generateButton.setTextSize(SIZE_TEXT_BIG);
		generateButton.setGravity(Gravity.CENTER);
		generateButton.setBackgroundResource(R.drawable.labrary_ds_button);
		generateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The form is swapped for the QR panel before the request answers; onFail in
				// createTdc swaps it back.
				if (checkEdits()) {
					LogUtil.l("p50");
					hide(editslayout);
					show(showImageLayout);
					for (EditText et : editList) {
						hideEdit(et);
					}
					// 生成通行证
					createTdc();
				}
			}
		});
	}

	/**
	 * Joins the date with each time and parses the result with yyyy-MM-dd HH:mm in the default
	 * time zone to get start and end in milliseconds. An unpadded picked date ending in -3-5 still
	 * parses. If parsing throws, no request is sent.
	 */
	public void createTdc() {
		String phone = editList.get(0).getText().toString();
		String name = editList.get(1).getText().toString();
		String card = editList.get(2).getText().toString();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date d1 = sdf.parse(date + " " + timeStart);
			Date d2 = sdf.parse(date + " " + timeEnd);
			long startTime = d1.getTime();
			long endTime = d2.getTime();
			List<NameValuePair> params = DataManager
					.getInvitationTdcParams(name, card, phone, startTime, endTime);
			DataManager.get().request(DataManager.URL_TDC, false, 0,
					new Parser(), params, true, new DataLinstener() {
						@Override
						public void onFail(DataResult dataResult) {
							// A failure restores the form so the user can try again.
							show(editslayout);
							hide(showImageLayout);
							showToast("通行证生成失败，请重试！");
						}

						@Override
						public void onCompleted(DataResult dataResult) {
							// The response's to.name text is encoded as the QR image. A null
							// bitmap leaves the image view unchanged but still replaces bm.
							bm = TdcUtil.createQRImage(dataResult.to.name);
							if (bm != null) {
								imageView.setImageBitmap(bm);
							}
						}
					});
		} catch (ParseException e) {
		}
	}

	private TextView createEdit(int iconRes, String hint) {
		return createEdit(iconRes, hint, false);
	}

	/**
	 * Builds one row under editslayout: a square icon cell and a text field. With isText it is a
	 * read-only TextView not tracked in editList; otherwise it is an EditText appended to
	 * editList. The same params object sizes both the row and the field, so the field takes the
	 * row height and the width left after the icon cell.
	 */
	private TextView createEdit(int iconRes, String hint, boolean isText) {
		LinearLayout elayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, SIZE_ITEM_SMALL_HIGHT);
		elayout.setBackgroundColor(COLOR_BG);
		editslayout.addView(elayout, tlp);

		LinearLayout tlayout = new LinearLayout(getContext());
		tlayout.setGravity(Gravity.CENTER);
		elayout.addView(tlayout, SIZE_ITEM_SMALL_HIGHT, SIZE_ITEM_SMALL_HIGHT);

		ImageView iconView = new ImageView(getContext());
		iconView.setImageResource(iconRes);
		int w = i(48);
		tlayout.addView(iconView, w, w);

		TextView et;
		if (editList == null) {
			editList = new ArrayList<EditText>();
		}
		if (isText) {
			et = new TextView(getContext());
		} else {
			et = new EditText(getContext());
			editList.add((EditText) et);
		}
		et.setHint(hint);
		et.setPadding(0, 0, 0, 0);
		et.setBackgroundColor(Color.WHITE);
		et.setSingleLine();
		et.setTextSize(SIZE_TEXT);
		et.setTextColor(COLOR_TEXT_DEEP);
		et.setHintTextColor(COLOR_TEXT_LIGHT);
		et.setGravity(Gravity.CENTER_VERTICAL);
		elayout.addView(et, tlp);

		return et;
	}

	/**
	 * The camera folder under external storage, where the WeChat hint expects the user to find the
	 * pass.
	 */
	public File getDir() {
		return new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile() + "/DCIM/Camera");
	}

	public String getFileName() {
		// Name A with createTime 1700 gives YQ_A_1700.png. Before any check the name is empty,
		// giving YQ__1700.png.
		String n = "YQ_" + name + "_" + createTime + ".png";
		return n;
	}

}
