/*
 * Decodes local images at a reduced power-of-two sample size and crops bitmaps to a centred
 * square.
 */
package com.brameria.ework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 描述：图片工具类
 */
public class BitmapUtils
{
	/**
	 * 按尺寸缩小采样读取本地图片，宽高都不小于size（原图更小时按原图）
	 */
	public static Bitmap getBitmap(String path, int size)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = getSampleSize(options.outWidth, options.outHeight, size);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 采样率：2的幂，缩小后宽高都不小于size
	 */
	static int getSampleSize(int width, int height, int size)
	{
		int sampleSize = 1;
		// Keeps doubling while the next halving still leaves both sides at least size; e.g.
		// 4000×3000 with size 500 reaches 4 (1000×750), and stops because 8 would give a 375 px
		// height.
		while (width / (sampleSize * 2) >= size && height / (sampleSize * 2) >= size)
		{
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * 从中间裁剪出正方形
	 */
	public static Bitmap cropBitmap(Bitmap bitmap)
	{
		if (bitmap == null)
		{
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		// The offsets centre the square; e.g. 800×600 gives a side of 600 taken from x 100, y 0.
		return Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
	}
}
