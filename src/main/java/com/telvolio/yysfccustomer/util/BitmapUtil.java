/*
 * Bitmap helpers: rounding corners by masking, shrinking to fit a box while keeping the aspect
 * ratio, and turning a bitmap into Base64 JPEG text.
 */
package com.telvolio.yysfccustomer.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The rounded rectangle is drawn first as a mask. With SRC_IN the picture then keeps only
		// the pixels where the mask is opaque, so the corners become transparent.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 按比例缩小到不超过给定宽高
	 */
	public static Bitmap comp(Bitmap image, int width, int height) {
		// The scale is capped at 1, so small images are never enlarged. For example, fitting
		// 800x600 into 400x400 gives min(0.5, 0.667) = 0.5, which yields 400x300.
		float scale = Math.min(1f, Math.min((float) width / image.getWidth(), (float) height / image.getHeight()));
		return Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale),
				Math.round(image.getHeight() * scale), true);
	}

	/**
	 * 压缩后转为 Base64 字符串
	 */
	public static String convertBitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 of 100 trades size for detail, and Base64.DEFAULT inserts line breaks into
		// the output.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
