/*
 * Loads images from a URL into an ImageView with Picasso, showing the e_default_photo_shape
 * placeholder while loading. Each overload does nothing on an empty URL or a non-positive size,
 * which leaves the view unchanged. load keeps the source size or resizes to the given box.
 * loadCenterCrop scales the image to cover the target and trims the overflow from the centre.
 */
package com.brameria.ework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brameria.ework.R;
import com.squareup.picasso.Picasso;

/**
 * 图片加载
 * 
 */
public class PicassoUtils
{
	/** 按原图加载 **/
	public static void load(Context context, String url, ImageView imageView)
	{
		if (!TextUtils.isEmpty(url))
		{
			Picasso.with(context).load(url).placeholder(R.drawable.e_default_photo_shape).into(imageView);
		}
	}

	/** 按正方形尺寸加载 **/
	public static void load(Context context, String url, int size, ImageView imageView)
	{
		if (!TextUtils.isEmpty(url) && size > 0)
		{
			Picasso.with(context).load(url).placeholder(R.drawable.e_default_photo_shape).resize(size, size)
					.into(imageView);
		}
	}

	/** 按指定宽高加载 **/
	public static void load(Context context, String url, int width, int height, ImageView imageView)
	{
		if (!TextUtils.isEmpty(url) && width > 0 && height > 0)
		{
			Picasso.with(context).load(url).placeholder(R.drawable.e_default_photo_shape)
					.resize(width, height).into(imageView);
		}
	}

	/** 按原图加载 -- 居中裁剪**/
	public static void loadCenterCrop(Context context, String url, ImageView imageView)
	{
		if (!TextUtils.isEmpty(url))
		{
			// fit() waits for the view's layout and uses its measured size, so no explicit
			// dimensions are needed here.
			Picasso.with(context).load(url).placeholder(R.drawable.e_default_photo_shape).fit().centerCrop()
					.into(imageView);
		}
	}

	/** 按正方形尺寸加载 -- 居中裁剪**/
	public static void loadCenterCrop(Context context, String url, int size, ImageView imageView)
	{
		if (!TextUtils.isEmpty(url) && size > 0)
		{
			Picasso.with(context).load(url).placeholder(R.drawable.e_default_photo_shape).resize(size, size)
					.centerCrop().into(imageView);
		}
	}

	/** 按指定宽高加载 -- 居中裁剪**/
	public static void loadCenterCrop(Context context, String url, int width, int height, ImageView imageView)
	{
		if (!TextUtils.isEmpty(url) && width > 0 && height > 0)
		{
			Picasso.with(context).load(url).placeholder(R.drawable.e_default_photo_shape).resize(width, height)
					.centerCrop().into(imageView);
		}
	}
}
