/*
 * Contract for consuming motion events, reporting scale and drag state, and forwarding gestures.
 */
package com.brameria.ework.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	public boolean isScaling();

	public boolean isDragging();

	public boolean onTouchEvent(MotionEvent ev);

	public void setOnGestureListener(OnGestureListener listener);

}
