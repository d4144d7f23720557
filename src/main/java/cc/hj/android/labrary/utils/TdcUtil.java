/*
 * Builds a QR code bitmap. zxing encodes the text into a square matrix of QR_WIDTH, and each set
 * bit of the matrix becomes a black pixel while each clear bit becomes a white one.
 */
package cc.hj.android.labrary.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import cc.hj.android.labrary.ui.UIUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码
 */
public class TdcUtil {

	/**
	 * 二维码图片边长（按1080宽缩放）
	 */
	public static int QR_WIDTH = UIUtil.i(720);

	/**
	 * 生成 QR_WIDTH 见方的二维码图片；内容为空或生成失败时返回 null
	 */
	public static Bitmap createQRImage(String content) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// The hint makes zxing encode the text as UTF-8 bytes, so characters outside ASCII are
			// kept.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_WIDTH, hints);
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// The pixel array is filled row by row. With w = 720, the module at x = 5, y =
					// 2 goes to index 2*720+5 = 1445.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			// ARGB_8888 uses 4 bytes per pixel, so a 720 by 720 image takes about 2 MB.
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (Exception e) {
			LOG.log("tdc", LOG.getStackTrace(e));
			return null;
		}
	}
}
