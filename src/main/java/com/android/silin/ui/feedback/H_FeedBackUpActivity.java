/*
 * Screen for writing feedback: it builds the FeedbackUp view, creates the upload task and lets the
 * user pick or take photos. showPopoPhone() opens a dialog that starts either the gallery or the
 * camera. The camera writes to filePath. onActivityResult() decodes the returned image at reduced
 * size and applies any rotation. It copies the image into ImageManager under a time-based .jpg
 * name, puts it in the adapter list and passes it to task.add(), which starts its upload.
 * calculateInSampleSize() picks the decoding scale. The static isFirst decides whether the task
 * posts a new feedback or a reply.
 */
package com.android.silin.ui.feedback;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import cc.hj.android.labrary.utils.LOG;

import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.util.BitmapUtils;
import com.lanrilor.util.ZDevDeviceInfoUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.io.File;

public class H_FeedBackUpActivity extends ZDevActivity{
	private static final int IMAGE_CODE = 0; // 这里的IMAGE_CODE是自己任意定义的  
    private static final int CAPTURE_CODE = 1; // 拍照的请求标志 
	public  Feedback_UploadTask task;
	public FeedbackUp ui;
	/**
	 * Target file for camera shots, in the external cache when an SD card is present and otherwise
	 * in internal cache.
	 */
	private String filePath;
	
	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	public View initContentView() {
		ui = new FeedbackUp(H_FeedBackUpActivity.this,task);
		return ui;
	}

	@Override
	public void initData() {
		// Copies the static isFirst into the task, which uses it to choose the add or reply
		// endpoint.
		task = new Feedback_UploadTask(this);
		task.isFirst = isFirst;
		// Hands the task to the view, which initContentView built using the task field's value at
		// that time.
		ui.setFeedback_UploadTask(task);
		if (ZDevDeviceInfoUtils.ExistSDCard()) {
			try {
				filePath = getExternalCacheDir().getAbsolutePath() + "temp";
			} catch (Exception e) {
			}
		}
		// Also covers an SD card that is present but whose external cache path could not be read.
		if (filePath == null) {
			filePath = getCacheDir().getAbsolutePath() + "temp";
		}
	}

	@Override
	public void initViewListener() {
		
	}
	
	private android.app.AlertDialog dialog;
	/**
	 * The dialog is built on first use and reused; it is shown before its window content is
	 * replaced with the custom layout.
	 */
	public void showPopoPhone() {
		if (dialog == null) {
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
			// 设置对话框布局
			window.setContentView(view);
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			window.clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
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
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动照相程序   
			        // The camera writes the full photo to filePath rather than returning data, so
			        // the result branch reads that file.
			        intent.putExtra("output", Uri.fromFile(new File(filePath)));  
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
		} else {
			dialog.show();
		}
	}

	public static boolean isFirst = false;
	public static String feedback_id;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Processes every result except a cancelled camera capture.
		if (requestCode != CAPTURE_CODE || resultCode != RESULT_CANCELED) {  
            Bitmap baoxiuBitmap = null;
            try {
            	// A non-null Intent with a data Uri is treated as a gallery pick, and its content Uri is resolved
            	// to a file path. Otherwise the photo at filePath is read.
            	if (data != null && data.getData() != null) {
            		String img_path;
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = getContentResolver().query(data.getData(), proj, null, null, null);
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					img_path = actualimagecursor.getString(actual_image_column_index);
					actualimagecursor.close(); 
					if (!ZDevStringUtils.isEmpty(img_path)) {
	                    BitmapFactory.Options options = new BitmapFactory.Options();
	                    options.inJustDecodeBounds = true;// 不去真的解析图片，只是获取图片的头部信息，包含宽高等；  
	                    Bitmap	bitmap = BitmapFactory.decodeFile(img_path, options);
	                    // A bounds-only decode fills outWidth and outHeight without allocating
	                    // pixels; they feed the sample size for the real decode.
	                    int scalefactor = 500 / options.outWidth;
	        			int width = 500;
	        			int height = scalefactor * options.outHeight;
	        			options.inSampleSize = calculateInSampleSize(options, width,
	        					height);
	        			options.inJustDecodeBounds = false;
	        			// Second decode loads the pixels, reduced by inSampleSize.
	        			bitmap = BitmapFactory.decodeFile(img_path, options);
	                	// EXIF rotation is applied so the saved image is upright.
	                	int degress = BitmapUtils.readPictureDegree(img_path);
	                	if (degress != 0) {// 需要旋转
	                		baoxiuBitmap = BitmapUtils.rotateBitmap(bitmap, degress);
	                	} else {
	                		baoxiuBitmap = bitmap;
	                	}
	                }
					if (baoxiuBitmap != null) {
						String path = System.currentTimeMillis() + ".jpg";
						ImageManager.get().save(img_path,path);
						// Inserts before the adapter's final entry, so whatever occupies the last
						// slot stays last.
						ui.adapter.filepaths.add(ui.adapter.filepaths.size()-1,path);
						ui.adapter.notifyDataSetChanged();
						task.add(path);
						// The decoded bitmap only confirms the image is readable; the file copy
						// made by ImageManager is what gets uploaded, so the bitmap is freed.
						baoxiuBitmap.recycle();
					}
				} else {
	                 //读取拍照保存的相片并转换  
	                BitmapFactory.Options options = new BitmapFactory.Options();  
	                options.inJustDecodeBounds = true;// 不去真的解析图片，只是获取图片的头部信息，包含宽高等；  
	                Bitmap bitmap = BitmapFactory.decodeFile(new File(filePath).getAbsolutePath(),options);
	            	//计算出真正要缩放的宽和高
	    			int scalefactor = 500 / options.outWidth;
	    			int width = 500;
	    			int height = scalefactor * options.outHeight;
	    			options.inSampleSize = calculateInSampleSize(options, width, height);
	                options.inJustDecodeBounds = false;
	                File file = new File(filePath);
	                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	               
	            	int degress = BitmapUtils.readPictureDegree(filePath);
	            	if (degress != 0) {// 需要旋转
	            		baoxiuBitmap = BitmapUtils.rotateBitmap(bitmap, degress);
	            	} else {
	            		baoxiuBitmap = bitmap;
	            	}
	            	if (baoxiuBitmap != null) {
						String path = System.currentTimeMillis() + ".jpg";
						ImageManager.get().save(file.getAbsolutePath(),path);
						ui.adapter.filepaths.add(ui.adapter.filepaths.size()-1,path);
						ui.adapter.notifyDataSetChanged();
						task.add(path);
						baoxiuBitmap.recycle();
					}
	            	// The temporary camera file is removed after its copy has been saved.
	            	file.delete();
				}
            } catch (Exception e) {
				// Any failure while reading or copying the image is only logged, and nothing is
				// added.
				LOG.test_1("照片异常："+LOG.getStackTrace(e));
			}
        }
	}
	
	/**
	 * Returns 1 when the source fits within the requested size; otherwise it returns the smaller
	 * of the rounded height and width ratios. Example: a 1600x1200 source with a 500x400 request
	 * gives round(3.0)=3 for height and round(3.2)=3 for width, so it returns 3.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
}
