/*
 * Zooms and pans an image by combining two matrices. baseMatrix fits the drawable centred in the
 * view, suppMatrix holds the user's zoom and pan, and drawMatrix is their product, set as the
 * image matrix. updateBaseMatrix recomputes the fit and clears the user transform when the
 * drawable or size changes. Each gesture edits suppMatrix and then calls applyMatrix, which moves
 * the image back into bounds.
 */
package com.brameria.ework.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片，初始按FIT_CENTER显示
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private Matrix baseMatrix;
	private Matrix suppMatrix;
	private Matrix drawMatrix;
	private float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	// 拖到左右边缘时交给ViewPager翻页
	private boolean atEdge;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		baseMatrix = new Matrix();
		suppMatrix = new Matrix();
		drawMatrix = new Matrix();
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamps the factor so the resulting scale stays between 1 and MAX_SCALE: at scale
				// 3.5, a factor of 1.5 becomes 4/3.5, about 1.14.
				factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, factor));
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!scaleDetector.isInProgress() && getDrawable() != null) {
					RectF rect = getDisplayRect();
					// Set when the drag moves toward an image edge that already touches the view's
					// side, so onTouchEvent lets the parent take the swipe.
					atEdge = (distanceX < 0 && rect.left >= 0) || (distanceX > 0 && rect.right <= getWidth());
					suppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 双击在原始大小和2倍之间切换
				if (getScale() > 1.01f) {
					// The 1.01 threshold allows for float drift, so any zoom above about 1x resets
					// to the fitted view.
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}
		});
		updateBaseMatrix();
	}

	/**
	 * 始终使用MATRIX，初始矩阵按FIT_CENTER计算
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// suppMatrix only ever receives equal x and y scales, so its x scale is the user's zoom
		// relative to the fitted size.
		return values[Matrix.MSCALE_X];
	}

	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		// 父类构造中回调时矩阵尚未创建
		if (baseMatrix == null || d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		// A new fit discards the user's zoom and pan.
		suppMatrix.reset();
		applyMatrix();
	}

	/**
	 * 限制平移：图片小于控件时居中，大于控件时不露出空白
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0) {
			return;
		}
		RectF rect = getDisplayRect();
		// The correction goes into suppMatrix itself, so the next gesture starts from the clamped
		// position.
		suppMatrix.postTranslate(clamp(rect.left, rect.right, getWidth()), clamp(rect.top, rect.bottom, getHeight()));
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		drawMatrix.mapRect(rect);
		return rect;
	}

	private float clamp(float start, float end, int size) {
		// When the image is no larger than the view, this returns the offset that centres it:
		// start 10, end 110, size 300 gives (300-100)/2-10=90. When it is larger, a gap at either
		// end is closed.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A new touch clears the edge flag, so an earlier drag does not release the parent.
			atEdge = false;
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// 放大或双指操作时不让ViewPager翻页，拖到边缘时放行
		if (getParent() != null) {
			// The parent may not intercept with two fingers down, or while zoomed in and not at an
			// edge. At 1x, single-finger swipes stay with the parent.
			getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1
					|| (getScale() > 1.01f && !atEdge));
		}
		return true;
	}
}
