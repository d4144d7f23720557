package com.android.silin;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * Shows a bitmap cut to a circle.
 */
public class DrawCercleImageUtils {

	/**
	 * The circle is the largest one centred in the bitmap; the parts outside it are transparent. A
	 * null bitmap (an image that failed to load) leaves the view as it is.
	 */
	public static void drawCercleImage(Bitmap bitmap, ImageView imageView) {
		if (bitmap == null) {
			return;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// move the bitmap so that its centre square lands on the output
		Matrix matrix = new Matrix();
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		imageView.setImageBitmap(output);
	}
}
