/*
 * Draws the image as a circle filled by a center-cropped BitmapShader, with an optional stroked
 * ring around it; border width, color and overlay come from XML attributes. getBitmap supplies the
 * bitmap, drawing non-bitmap drawables into a bitmap once and reusing it until a different
 * drawable is set.
 */
package com.brameria.ework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brameria.ework.R;

/**
 * 圆形图片，可带边框
 */
public class CircleImageView extends ImageView {

	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix shaderMatrix = new Matrix();
	private int borderWidth;
	private int borderColor = Color.BLACK;
	private boolean borderOverlay;

	private Drawable lastDrawable;
	private Bitmap lastBitmap;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		borderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float outer = Math.min(getWidth(), getHeight()) / 2f;
		// Without overlay the image circle shrinks by the border width so the ring surrounds it;
		// with overlay the ring is painted over the image's edge.
		float radius = borderOverlay ? outer : outer - borderWidth;
		Bitmap bitmap = getBitmap();
		if (bitmap != null && radius > 0) {
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// 居中裁剪填满圆形
			float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
			// Taking the larger ratio makes the shorter side span the diameter: radius 50 and a
			// 200x400 bitmap give max(0.5, 0.25)=0.5, so a 100x200 image is centred on cx, cy.
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
			shader.setLocalMatrix(shaderMatrix);
			bitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, radius, bitmapPaint);
		}
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so the radius outer - borderWidth/2 keeps the whole
			// ring inside the view.
			canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap getBitmap() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Non-bitmap drawables are drawn at their intrinsic size, or at the view size when they
		// have none. The cache is keyed by drawable identity, so the same drawable object is not
		// drawn again.
		if (drawable != lastDrawable) {
			int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
			int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
			// Before layout the view size is zero, so a drawable without an intrinsic size yields
			// null and no image is drawn.
			if (w <= 0 || h <= 0) {
				return null;
			}
			lastBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(lastBitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			lastDrawable = drawable;
		}
		return lastBitmap;
	}
}
