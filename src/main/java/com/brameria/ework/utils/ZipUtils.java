/*
 * Shrinks images before upload. decode reads the bounds first, then decodes with a sample size
 * from BitmapUtils; the bitmap is re-encoded as JPEG in memory, and save writes it to a new temp
 * file in the app cache and returns that path. If decoding or writing fails, the caller gets the
 * input path back instead.
 */
package com.brameria.ework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brameria.ework.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：上传前压缩图片，压缩后的JPEG保存在缓存目录，返回其路径。无法读取的图片返回原路径
 */
public class ZipUtils
{
	/** 普通图片缩小后短边不小于此值 **/
	private static final int IMAGE_SIZE = 720;
	private static final int IMAGE_QUALITY = 80;

	public static String zipImage(String path)
	{
		Bitmap bitmap = decode(path, IMAGE_SIZE);
		if (bitmap == null)
		{
			return path;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, out);
		bitmap.recycle();
		return save(out.toByteArray(), path);
	}

	/**
	 * Compresses each path in turn, so the result keeps the input order and length, with the
	 * original path standing in for any image that could not be decoded or saved.
	 */
	public static List<String> zipImage(ArrayList<String> paths)
	{
		List<String> list = new ArrayList<String>();
		for (String path : paths)
		{
			list.add(zipImage(path));
		}
		return list;
	}

	/**
	 * 压缩头像：缩放到短边为size像素，质量从100起每次降低step，直到不超过maxKB
	 */
	public static String zipHeadImage(String path, int step, int maxKB, int size)
	{
		Bitmap bitmap = decode(path, size);
		if (bitmap == null)
		{
			return path;
		}
		// Scales so the short side equals size, with integer division: a 1000x1500 decode with
		// size 720 becomes 720x1080.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		if (side > size)
		{
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * size / side,
					bitmap.getHeight() * size / side, true);
			bitmap.recycle();
			bitmap = scaled;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Stops once the JPEG fits in maxKB*1024 bytes or the next quality would not be above
		// zero. With step 10 it tries 100, 90, ... 10, so the result can still exceed maxKB.
		while (out.size() > maxKB * 1024 && quality - step > 0)
		{
			quality -= step;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		return save(out.toByteArray(), path);
	}

	private static Bitmap decode(String path, int size)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions; non-positive ones mean the file could not be
		// read as an image, and decode then returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
		{
			return null;
		}
		options.inSampleSize = BitmapUtils.getSampleSize(options.outWidth, options.outHeight, size);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static String save(byte[] data, String path)
	{
		FileOutputStream fos = null;
		try
		{
			// Each call creates a new, uniquely named file in the cache directory.
			File file = File.createTempFile("zip_", ".jpg", App.context.getCacheDir());
			fos = new FileOutputStream(file);
			fos.write(data);
			return file.getAbsolutePath();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return path;
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
}
