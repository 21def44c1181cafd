/*
 * Callbacks for drag offsets, fling start and velocity, and scaling about a focus point.
 */
package com.brameria.ework.widget.photoview.gestures;

public interface OnGestureListener {

	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX,
			float velocityY);

	public void onScale(float scaleFactor, float focusX, float focusY);

}
