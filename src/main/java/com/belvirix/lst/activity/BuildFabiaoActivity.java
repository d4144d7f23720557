/*
 * Lets the user write a text post, attach pictures from the gallery or the camera, and upload
 * everything in one multipart POST. initData restores a saved draft from the "topics" cache and
 * picks a temporary file path for camera shots. Tapping the grid's last cell opens the picker
 * dialog; onActivityResult then downscales and rotates each picked image, saves it, and prepends
 * its name to the adapter's list. The send button renames the cached images to .jpg files and
 * posts them together with the text, cid and user id. The shared handler clears the draft and
 * finishes with result 303 when the server reports status 1.
 */
package com.belvirix.lst.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.AppContext;
import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.belvirix.lst.adapter.BaoXiuAdapter;
import com.belvirix.lst.to.ResponseCode;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.app.ZDevCaches;
import com.lanrilor.custom.view.NewDataToast;
import com.lanrilor.img.ZImgLoaders;
import com.lanrilor.util.BitmapUtils;
import com.lanrilor.util.DialogBuildUtils;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevDeviceInfoUtils;
import com.lanrilor.util.ZDevFileUtils;
import com.lanrilor.util.ZDevMD5Utils;
import com.lanrilor.util.ZDevStringUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class BuildFabiaoActivity extends ZDevActivity {
	@BindID(id = R.id.tv_content)
	private EditText tv_content;
	@BindID(id = R.id.tv_main_back)
	private TextView tv_head_back;

	@BindID(id = R.id.tv_main_title)
	private TextView tv_head_title;
	@BindID(id = R.id.wuye_capture_gv)
	private GridView wuye_capture_gv;
	/**
	 * Its filepaths list is shared with this activity: the pickers prepend to it, long-press
	 * removes from it, and send reads it. The code treats the last entry as the add-picture cell,
	 * not as an image.
	 */
	private BaoXiuAdapter adapter;
	private AlertDialog dialog;
	/**
	 * Holds the most recently decoded and rotated picture until it is written to the image cache.
	 */
	private Bitmap baoxiuBitmap = null;

	/* 拍照临时文件 */
	private String filePath;
	/**
	 * A new dialog is built for each send; the handler dismisses whichever one this field holds at
	 * that moment.
	 */
	private Dialog progressDialog;

	/**
	 * Request code for the gallery pick, paired with CAPTURE_CODE for the camera.
	 */
	private int IMAGE_CODE = 0;

	/* 请求识别码 */
	protected static final int CAPTURE_CODE = 1;
	/**
	 * Draft text kept under topics/buildingContent between visits.
	 */
	private String previewContentStr;
	private int cid;

	@Override
	public int initLayoutView() {
		return R.layout.activity_build_fatie;
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.l("p33");
	}

	@Override
	public void initData() {
		BaseRelativeLayout.setEditDesc(tv_content);
		// Requires the launching intent to carry an int extra named cid; it is sent unchanged with
		// the post.
		cid = getIntent().getExtras().getInt("cid");
		tv_head_back.setVisibility(View.VISIBLE);
		tv_head_title.setText("发布帖子");
		adapter = new BaoXiuAdapter(this, 9);
		wuye_capture_gv.setAdapter(adapter);

		// The camera writes its full-size image to filePath. Because "temp" is appended with no
		// separator, the file sits beside the cache dir, so /x/cache becomes /x/cachetemp. If
		// getExternalCacheDir returns null, the call throws and the catch falls back to the
		// internal cache.
		if (ZDevDeviceInfoUtils.ExistSDCard()) {
			try {
				filePath = getExternalCacheDir().getAbsolutePath() + "temp";
			} catch (Exception e) {
				filePath = getCacheDir().getAbsolutePath() + "temp";
			}
		} else {
			filePath = getCacheDir().getAbsolutePath() + "temp";

		}

		// Restores the draft saved by the back button; setSelection places the cursor after the
		// restored text.
		previewContentStr = ZDevCaches.get(this, "topics").getString(
				"buildingContent");

		if (!ZDevStringUtils.isEmpty(previewContentStr)) {
			tv_content.setText(previewContentStr);
			tv_content.setSelection(previewContentStr.length());
		}
	}

	@Override
	public void initViewListener() {

		wuye_capture_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only the last cell opens the picker; tapping an image cell does nothing.
				if (position == adapter.filepaths.size() - 1) {
					showPopoPhone();
				}
			}
		});

		wuye_capture_gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press so the item click does not also fire. The
				// last cell can never be removed.
				if (position != adapter.filepaths.size() - 1) {
					CreateDialog(position);
				}
				return true;
			}

		});

		tv_head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the trimmed text as a draft before leaving. Whitespace-only text leaves
				// any older draft in place.
				if (tv_content.length() > 0) {
					previewContentStr = tv_content.getText().toString().trim();
					if (!ZDevStringUtils.isEmpty(previewContentStr)) {
						ZDevCaches cache = ZDevCaches.get(
								BuildFabiaoActivity.this, "topics");
						cache.put("buildingContent", previewContentStr);
					}

					// 保存草稿做法
				}

				finish();
			}
		});

		TextView button = (TextView) findViewById(R.id.button);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				log("a71");
				if (ZDevStringUtils.isEmpty(tv_content.getText().toString()
						.trim())) {
					NewDataToast.makeText(BuildFabiaoActivity.this, "内容不能为空..").show();
				} else {
					progressDialog = new DialogBuildUtils(
							BuildFabiaoActivity.this,
							DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示")
							.setMessage("正在发布").create();
					progressDialog.show();

					// Subtracts the add-picture cell. With two images plus the trailing cell, size
					// is 3 and length is 2, so files 0 and 1 are sent.
					int length = adapter.filepaths.size() - 1;
					File[] files = null;
					if (length > 0) {
						files = new File[length];

						for (int i = 0; i < length; i++) {
							// Each image is looked up in the image cache dir under the MD5 of its
							// list entry, then renamed to that name plus .jpg. The .jpg File is
							// used whether or not renameTo succeeded.
							String path = ZImgLoaders.with(BuildFabiaoActivity.this).getImgCacheDir()
									+ ZDevMD5Utils.getMD5(adapter.filepaths
											.get(i));

							files[i] = new File(path);

							File file = new File(path + ".jpg");
							files[i].renameTo(file);
							files[i] = file;

						}
					}

					AsyncHttpClient client = new AsyncHttpClient();// 定义一个请求
					RequestParams params = new RequestParams();
					if (files != null) {
						for (int i = 0; i < length; i++) {
							try {
								// Parts are keyed 0, 1, 2 in list order; a file that cannot be
								// opened is left out without notice.
								params.put("" + i, files[i]);
							} catch (FileNotFoundException e) {
								
							}
						}
					}
					AppContext appContext = (AppContext) AppContext
							.getInstance();
					params.put("APPKey",Constant.app_key);
					String requestPath = Constant.url + "add_shequgj_subject";
					params.put("userid", Constant.getUid());
					params.put("content", tv_content.getText().toString()
							.trim());
					params.put("cid", cid);
					// The request runs asynchronously, and handler receives the outcome.
					client.post(requestPath, params, handler);
				}
			}
		});
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The progress dialog is dismissed first on both the success and failure paths.
			progressDialog.dismiss();
			String json = new String(responseBody);
			if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
				try {
					ResponseCode rc = ZDevBeanUtils.json2Bean(
							json, ResponseCode.class);
					// Only status 1 counts as success: the draft is removed, result code 303 is
					// set for the caller, and the activity closes. Any other status, a parse
					// exception or a non-JSON body only shows a toast and keeps the screen open so
					// the user can retry.
					if (rc.status == 1) {
						log("a72");
						if (tv_content.length() > 0) {
							previewContentStr = tv_content.getText().toString()
									.trim();
							if (!ZDevStringUtils.isEmpty(previewContentStr)) {
								ZDevCaches.get(BuildFabiaoActivity.this,
										"topics").remove("buildingContent");
							}
						}
						NewDataToast.makeText(BuildFabiaoActivity.this,
								"发表成功..").show();
						BuildFabiaoActivity.this.setResult(303);
						BuildFabiaoActivity.this.finish();
					} else {
						NewDataToast.makeText(BuildFabiaoActivity.this, "发表失败..")
								.show();
					}
				} catch (Exception e) {
					NewDataToast.makeText(BuildFabiaoActivity.this,
							"提交失败,请重试..").show();
				}

			} else {
				NewDataToast.makeText(BuildFabiaoActivity.this, "提交失败,请重试..")
						.show();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			progressDialog.dismiss();
			NewDataToast.makeText(BuildFabiaoActivity.this, "提交失败,请重试..")
					.show();
		}
	};

	public void log(String action) {
		LogUtil.l(action);
	}
	
	/**
	 * 显示底部弹出层
	 */
	private void showPopoPhone() {
		log("a70");
		// show() runs before the window's setContentView so the custom layout replaces the
		// dialog's own content instead of being overwritten when the dialog is shown.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		View view = getLayoutInflater().inflate(R.layout.pop_pone, null);
		view.findViewById(R.id.layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		window.setContentView(view);
		// Full-width window sized to its content.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		Button pic_btn_xc, pic_btn_pz, chooseOK_btn;
		pic_btn_xc = (Button) window.findViewById(R.id.pic_btn_xc);
		pic_btn_pz = (Button) window.findViewById(R.id.pic_btn_pz);
		chooseOK_btn = (Button) window.findViewById(R.id.chooseOK_btn);
		chooseOK_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		pic_btn_pz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Asks the camera app to write the photo to filePath; onActivityResult reads it
				// from there in its no-URI branch.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(filePath)));
				startActivityForResult(intent, CAPTURE_CODE);
			}
		});
		pic_btn_xc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A gallery pick returns a content URI, which onActivityResult resolves to a file
				// path.
				Intent picture = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, IMAGE_CODE);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch depends only on whether the returned intent has a URI, not on requestCode or
		// resultCode. A URI means a gallery pick; otherwise the camera temp file is used if it
		// exists.
		if (data != null && data.getData() != null) {
			String[] proj = { MediaStore.Images.Media.DATA };

			// Resolves the content URI to a file path through the DATA column; the cursor is
			// closed before decoding.
			Cursor actualimagecursor = getContentResolver().query(
					data.getData(), proj, null, null, null);

			actualimagecursor.moveToFirst();
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			String img_path = actualimagecursor
					.getString(actual_image_column_index);

			actualimagecursor.close();

			if (!ZDevStringUtils.isEmpty(img_path)) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the dimensions, so no pixels are allocated.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(img_path, options);
				// This is integer division. A 400x600 image gives scalefactor 2 and height_new
				// 1200; nothing exceeds the target, so inSampleSize is 1. A 3000x4000 image gives
				// scalefactor 0 and height_new 0; the height ratio becomes Integer.MAX_VALUE and
				// the width ratio 4 wins.
				int scalefactor = 800 / options.outWidth;
				int height_new = scalefactor * options.outHeight;
				options.inSampleSize = calculateInSampleSize(options, 800,
						height_new);

				options.inJustDecodeBounds = false;
				this.baoxiuBitmap = BitmapFactory.decodeFile(img_path, options);
				// The bitmap is replaced by a rotated copy when BitmapUtils reports a non-zero
				// degree for the file.
				int degress = BitmapUtils.readPictureDegree(img_path);
				if (degress != 0) {
					this.baoxiuBitmap = BitmapUtils
							.rotateBitmap(baoxiuBitmap, degress);
				}
				if (baoxiuBitmap != null) {
					// The millisecond timestamp names the saved copy, and addFirst keeps the
					// add-picture cell at the end of the list.
					String path = System.currentTimeMillis() + ".jpg";
					ZImgLoaders.with(this).writeImgToSDCard(path, baoxiuBitmap, true, 50);
					adapter.filepaths.addFirst(path);
					adapter.notifyDataSetChanged();
				}
			}

		} else {

			// Camera branch: same decode, rotate and save steps as above, applied to the temp
			// file.
			File file = new File(filePath);
			if (file.exists()) {

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				int scalefactor = 800 / options.outWidth;
				int height_new = scalefactor * options.outHeight;
				options.inSampleSize = calculateInSampleSize(options, 800,
						height_new);

				options.inJustDecodeBounds = false;
				this.baoxiuBitmap = BitmapFactory.decodeFile(
						file.getAbsolutePath(), options);
				int degress = BitmapUtils.readPictureDegree(filePath);
				if (degress != 0) {
					this.baoxiuBitmap = BitmapUtils
							.rotateBitmap(baoxiuBitmap, degress);
				}
				if (baoxiuBitmap != null) {
					String path = System.currentTimeMillis() + ".jpg";
					ZImgLoaders.with(this).writeImgToSDCard(path, baoxiuBitmap, true, 50);
					adapter.filepaths.addFirst(path);
					adapter.notifyDataSetChanged();
					// Only the camera temp file is deleted, and only after the copy was saved;
					// gallery originals are left untouched.
					ZDevFileUtils.delFile(filePath);
				}
			}

		}

	}

	/**
	 * Returns 1 when the source fits inside reqWidth by reqHeight; otherwise it returns the
	 * smaller of the two rounded ratios. For example, 3000x1500 against 800x600 gives a width
	 * ratio of round(3.75)=4 and a height ratio of round(2.5)=3, so the result is 3.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Removes the entry at the long-pressed grid position from filepaths after confirmation, then
	 * refreshes the grid.
	 */
	private void CreateDialog(final int index) {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.btn_star)
				.setTitle("是否移除")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								adapter.filepaths.remove(index);
								adapter.notifyDataSetChanged();
							}
						}).setNegativeButton("取消", null).show();
	}
}
