/*
 * Shows images as circles for the image loader. It crops the centred square and rounds it with a
 * radius of half its side.
 */
package com.telvolio.yysfccustomer.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 圆形显示图片
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public Bitmap display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Centre crop example: a 300x200 bitmap gives size 200, an x offset of 50 and a y offset
		// of 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		Bitmap circle = BitmapUtil.getRoundedCornerBitmap(square, size / 2f);
		// The circle is set on the target here as well as being returned.
		imageAware.setImageBitmap(circle);
		return circle;
	}
}
