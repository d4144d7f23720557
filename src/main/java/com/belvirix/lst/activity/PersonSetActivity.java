/*
 * Lets the signed-in user see their nickname and phone number and replace their avatar. Tapping
 * the avatar opens a chooser dialog. A camera shot written to filePath, or a gallery pick resolved
 * from its content URI, is decoded downsampled and upright into the static baoxiuBitmap, which
 * goes to CropperActivity under request 1114. The cropped result is decoded again at roughly
 * 100x100 and previewed. After the user confirms, it is saved as a JPEG and POSTed as multipart on
 * a background thread. Each upload outcome returns to the main thread through handler, either
 * storing the new avatar URL or restoring the old icon and dropping baoxiuBitmap.
 */
package com.belvirix.lst.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.utils.BitmapUtil;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.AppContext;
import com.android.silin.Constant;
import com.android.silin.DrawCercleImageUtils;
import com.android.silin.LogUtil;
import com.android.silin.java_new.TO_User;
import com.android.silin.ui.my.MyUI;
import com.android.silin.ui.view.TitleView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.util.BitmapUtils;
import com.lanrilor.util.DialogBuildUtils;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevDeviceInfoUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class PersonSetActivity extends ZDevActivity implements View.OnClickListener {
	@BindID(id = R.id.tv_main_back) private TextView tv_head_back;
	@BindID(id = R.id.tv_main_title) private TextView tv_head_title;
	@BindID(id = R.id.tv_function) private TextView tv_head_function;
	@BindID(id = R.id.tv_user_nickname) private TextView tv_user_nickname;
	@BindID(id = R.id.tv_user_tel) private TextView tv_user_tel;
	@BindID(id=R.id.user_nickname) private LinearLayout user_nickname;
	@BindID(id=R.id.alter_password) private LinearLayout alter_password;

	@BindID(id = R.id.user_icon) private LinearLayout user_icon;
	@BindID(id = R.id.user_icon_img) private ImageView user_icon_img;

	private AlertDialog dialog;
	/**
	 * Camera output target, set once in initData. onActivityResult points it at a gallery path for
	 * a single decode and then restores it.
	 */
	private String filePath;
	private Dialog progressDialog;
	/**
	 * Request codes: 0 for the gallery pick and 1 for the camera. The crop screen uses 1114, and
	 * onActivityResult treats any other code with RESULT_OK as a photo source.
	 */
	private int IMAGE_CODE = 0;
	protected static final int CAPTURE_CODE = 1;

	/**
	 * Current candidate avatar, static so it can be handed to CropperActivity. Each path that
	 * replaces it recycles the previous bitmap first, and cancel or failure recycles it and sets
	 * it to null.
	 */
	public static Bitmap baoxiuBitmap = null;

    /**
     * Created along with the activity on the main thread, so runnables posted from the upload
     * thread run on the UI thread.
     */
    Handler handler = new Handler();
	@Override public int initLayoutView() {
		return R.layout.person_set;
	}
	
	@Override public void onStart() {
		super.onStart();
		// Runs on every start, so a nickname changed in UpdateNicknameActivity shows once the user
		// comes back.
		refreshName();
	}

	@Override
	public void initData() {
		initView();

		/** 显示头像 **/
		showIcon();
		progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog)
				.setTitle("提示")
				.setMessage("正在加载...").create();

		if (ZDevDeviceInfoUtils.ExistSDCard()) {
			try {
				// getExternalCacheDir() can return null when storage is unavailable; the resulting
				// exception falls back to the internal cache directory.
				filePath = getExternalCacheDir().getAbsolutePath() + "temp";
			} catch (Exception e) {
				filePath = getCacheDir().getAbsolutePath() + "temp";
			}
		} else {
			filePath = getCacheDir().getAbsolutePath() + "temp";
		}
	}

	@Override
	public void initViewListener() {

	}

	public void initView() {
		//返回
		tv_head_back.setOnClickListener(this);
		tv_head_function.setOnClickListener(this);
		//昵称设置
		user_nickname.setOnClickListener(this);
		alter_password.setOnClickListener(this); //修改密码
		user_icon.setOnClickListener(this);
		TitleView titleView = (TitleView) findViewById(R.id.titleview);
		titleView.setText("个人设置");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_back:
			finish();
			break;
		case R.id.user_icon:
			showPopoPhone();
			break;
		case R.id.user_nickname:
			Intent intent_Nickname=new Intent(this, UpdateNicknameActivity.class);
			startActivity(intent_Nickname);
			break;
		case R.id.alter_password:
			Intent intent=new Intent(this, UpdatePasswordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void log(String action) {
		LogUtil.l(action);
	}

	private void showPopoPhone() {
		log("a34");
		// The dialog is shown first and only then given the custom layout, so the layout replaces
		// the content the AlertDialog installs when shown. setLayout(-1, -2) makes it full width
		// with wrap-content height.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		View view = this.getLayoutInflater().inflate(R.layout.pop_pone, null);
		view.findViewById(R.id.layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		window.setContentView(view);
		window.setLayout(-1, -2);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Button pic_btn_xc = (Button) window.findViewById(R.id.pic_btn_xc);
		Button pic_btn_pz = (Button) window.findViewById(R.id.pic_btn_pz);
		Button chooseOK_btn = (Button) window.findViewById(R.id.chooseOK_btn);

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
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to filePath, so its result
				// carries no data URI and the image is read from that path instead.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
				startActivityForResult(intent, CAPTURE_CODE);

			}
		});
		pic_btn_xc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent picture = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, IMAGE_CODE);
			}
		});
	}

	/**
	 * Re-encodes the bitmap as quality-100 JPEG in memory. Each returned stream can be read only
	 * once, which is why the crop result builds two.
	 */
	public InputStream Bitmap2InputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 1114) {
				if (resultCode == RESULT_OK) {
					if (CropperActivity.croppedImage != null) {
						InputStream bitmap2InputStream = Bitmap2InputStream(CropperActivity.croppedImage);
						BitmapFactory.Options options = new BitmapFactory.Options();
						// The first pass only measures the encoded crop to feed
						// calculateInSampleSize. A second stream is built for the real decode
						// because this one has been consumed.
						options.inJustDecodeBounds = true;
						new Rect();
						BitmapFactory.decodeStream(bitmap2InputStream, null,
								options);
						options.inSampleSize = calculateInSampleSize(options,
								100, 100);

						options.inJustDecodeBounds = false;
						InputStream bitmap2InputStream22 = Bitmap2InputStream(CropperActivity.croppedImage);
						// The bitmap being replaced here is the one that was sent to the crop
						// screen.
						if (baoxiuBitmap != null && !baoxiuBitmap.isRecycled()) {
							baoxiuBitmap.recycle();
							baoxiuBitmap = null;
						}
						baoxiuBitmap = BitmapFactory.decodeStream(
								bitmap2InputStream22, null, options);
						uploadHeadImage();
					}
				}
			} else if (resultCode == RESULT_OK) {
				// A gallery pick returns a content URI, which is resolved to a file path through
				// the DATA column. A result without a URI means the camera wrote straight to filePath.
				if (data != null && data.getData() != null) {
					String[] proj = { MediaStore.MediaColumns.DATA };
					Cursor actualimagecursor = getContentResolver().query(
							data.getData(), proj, null, null, null);
					// 获得用户选择的图片的索引值
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
					// 将光标移至开头
					actualimagecursor.moveToFirst();
					// 最后根据索引值获取图片路径
					String cameraPath = filePath;
					// filePath is borrowed because initChooseImage reads that field. It is
					// restored right afterwards so a later camera shot still writes to the cache
					// path.
					filePath = actualimagecursor
							.getString(actual_image_column_index);
					actualimagecursor.close();
					if (!ZDevStringUtils.isEmpty(filePath)) {
						initChooseImage();
					}
					filePath = cameraPath;
				} else {
					initChooseImage();
				}
				// For either source, only a bitmap that decoded successfully goes on to the crop
				// screen.
				if (baoxiuBitmap != null && !baoxiuBitmap.isRecycled()) {
					CropperActivity.startActivity(PersonSetActivity.this,
							1114, baoxiuBitmap);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Takes the smaller of the rounded height and width ratios, so the shorter side stays near the
	 * requested size. For example, a 400x300 image against 100x100 gives a height ratio of 3 and a
	 * width ratio of 4, so 3. An image within both bounds keeps 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Draws the stored avatar clipped to a circle, or the default drawable when no avatar is set.
	 * It also undoes the preview after a cancel or a failed upload.
	 */
	public void showIcon() {
		if (!ZDevStringUtils.isEmpty(Constant.getAvatar())) {
			Bitmap bitmap = AppContext.loadImageNew(Constant.getAvatar());
			DrawCercleImageUtils.drawCercleImage(bitmap, user_icon_img);
			user_icon_img.setBackgroundColor(Color.WHITE);
		}else {
			user_icon_img.setImageResource(R.drawable.activity_myinformation_headimg);
		}
	}

	/**
	 * Loads filePath into baoxiuBitmap. When EXIF reports a rotation, an upright copy replaces it
	 * and the unrotated bitmap is recycled.
	 */
	private void initChooseImage() {
		if (baoxiuBitmap != null && !baoxiuBitmap.isRecycled()) {
			baoxiuBitmap.recycle();
			baoxiuBitmap = null;
		}
		baoxiuBitmap = getImageSize(filePath);
		int degress = BitmapUtils.readPictureDegree(filePath);
		if (degress != 0) {
			Bitmap rb = BitmapUtils.rotateBitmap(baoxiuBitmap, degress);
			if (baoxiuBitmap != null && !baoxiuBitmap.isRecycled()) {
				baoxiuBitmap.recycle();
				baoxiuBitmap = null;
			}
			baoxiuBitmap = rb;
		}
	}

	public Bitmap getImageSize(String imageUrl) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this returns null and only fills outWidth and outHeight.
		Bitmap bitmap = BitmapFactory.decodeFile(imageUrl, options);
		options.inJustDecodeBounds = false;
		int w = options.outWidth;
		int h = options.outHeight;
		int widthBoundary = 720;int heightBoundary = 1080;
		int be = 1;
		// The factor is the long side integer-divided by 720 for landscape or 1080 otherwise. For
		// example, 2000x1500 gives 2000/720 = 2, 1500x3000 gives 3000/1080 = 2, and 1000x800 stays
		// 1.
		if (w > h && w > widthBoundary) {
			be = (int) (options.outWidth / widthBoundary);
		} else if (w <= h && h > heightBoundary) {
			be = (int) (options.outHeight / heightBoundary);
		}
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;
		options.inDither = false;
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888. If the full decode throws,
		// the null from the bounds pass is returned.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			bitmap = BitmapFactory.decodeFile(imageUrl, options);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG named name.jpg in the internal files directory,
	 * overwriting any earlier file of that name. The File is returned even if writing failed.
	 */
	private File persistImage(Bitmap bitmap, String name) {
		File filesDir = getFilesDir();
		File imageFile = new File(filesDir, name + ".jpg");
		OutputStream os;
		try {
			os = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
		} catch (Exception e) {
		}
		return imageFile;
	}

	private void upload() {
		// Runs on its own thread because Android forbids network I/O on the main thread.
		// PhotoUploadResponseHandler handles the reply on this same thread, and any exception
		// while building or sending the request reports failure.
		new Thread() {
			@Override
			public void run() {
				try {
					LOG.t7("上传头像 000");
					String requestPath = Constant.url_sso + "/v1/user/avatar";
					File file = persistImage(baoxiuBitmap, "baoxiuBitmap");
					HttpPost httppost = new HttpPost(requestPath);

					// Headers are read from Constant when the request is built, so the current
					// token is sent.
					httppost.addHeader("X-Client-Id", Constant.getClint_id());
					httppost.addHeader("X-App-Id", Constant.app_id);
					httppost.addHeader("X-Token", Constant.getToken());

					MultipartEntity multipartEntity = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE);
					// The image goes out as the multipart part named avatar.
					multipartEntity.addPart("avatar", new FileBody(file));
					httppost.setEntity(multipartEntity);

					HttpParams params = new BasicHttpParams();
					DefaultHttpClient mHttpClient = new DefaultHttpClient(params);
					mHttpClient.execute(httppost, new PhotoUploadResponseHandler());
				} catch (Exception e) {
					LOG.t7("头像异常 222  " + LOG.getStackTrace(e));
                    onFaild();
                }
			}
		}.start();
	}

    /**
     * Called from the upload thread, so the UI work is posted to handler. It restores the stored
     * icon over the preview and discards the candidate bitmap.
     */
    private void onFaild() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showIcon();
                toast("头像修改失败,请重试..");
                BitmapUtil.recycled(baoxiuBitmap);
                baoxiuBitmap = null;
            }
        });
    }

    AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			LOG.t7("上传头像 222 "+ new String(responseBody));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			LOG.t7("头像:" + LOG.getStackTrace(error));
			LOG.t7("头像:" +  new String(responseBody));
			progressDialog.dismiss();
			showIcon();
			toast("头像修改失败,请重试..");
			BitmapUtil.recycled(baoxiuBitmap);
			baoxiuBitmap=null;
		}
	} ;

    /**
     * Shows the candidate right away as a preview. Confirming shows the progress dialog and starts
     * upload; cancelling restores the stored avatar and frees the bitmap.
     */
    private void uploadHeadImage() {
        user_icon_img.setImageBitmap(baoxiuBitmap);
        new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.HintBtnDialog)
                .setTitle("提示")
                .setMessage("是否上传头像？")
                .setLeftButton("上传", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.show();
                        upload();
                    }
                })
                .setRigthButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showIcon();
                        BitmapUtil.recycled(baoxiuBitmap);
                        baoxiuBitmap = null;
                    }
                })
                .create().show();
    }

	/**
	 * Runs on the upload thread. A body that does not parse into TO_User counts as failure, the
	 * same as an exception.
	 */
	private class PhotoUploadResponseHandler implements ResponseHandler<Object> {
		public Object handleResponse(HttpResponse response) {
			try {
				HttpEntity r_entity = response.getEntity();
				String responseString = EntityUtils.toString(r_entity);
				TO_User to = ZDevBeanUtils.json2Bean(responseString, TO_User.class);
				if (to == null) {
					onFaild();
				}else {
					// The timestamp query makes the stored avatar URL change on every upload, even
					// when the server returns the same address.
					Constant.getUser().user.avatar  = to.user.avatar + "?time=" + System.currentTimeMillis();
					Constant.setUser(Constant.getUser());
					Log.e("MyUI", "上传头像成功2！--》：" + Constant.getUser().user.avatar);
					// Only the UI work is posted to the main thread. MyUI.ui is refreshed only
					// when that screen instance exists.
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							toast("上传成功！");
							if (MyUI.ui !=null) {
								MyUI.ui.refreshUser();
							}

						}
					});
				}
			} catch (Exception e) {
				onFaild();
			}
			return null;
		}
	}
	
	/**
	 * A null user, nickname or mobile clears the field rather than leaving an old value.
	 */
	public void refreshName(){
		if (Constant.getUser() != null && Constant.getUser().user.nickName != null) {
			tv_user_nickname.setText(Constant.getUser().user.nickName);
		}else {
			tv_user_nickname.setText("");
		}
		
		//判断电话号码
		if(Constant.getMobile() != null){
			tv_user_tel.setText(Constant.getMobile());
		}else{
			tv_user_tel.setText("");
		}
	}
}
