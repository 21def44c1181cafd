/*
 * Vertical wheel picker in which position is a fractional item index and currentItem is its
 * rounded value. Drags, flings and settling all go through setPosition, which clamps to the item
 * range, rounds, and notifies listeners when the rounded item changes. Flings and snaps run on a
 * Scroller in pixels, and computeScroll converts them back to items. onDraw lays out each nearby
 * TextView as one row and paints it offset from the centre band.
 */
package com.brameria.ework.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器，当前项居中显示
 */
public class WheelView extends View {

	private SelectAdapter adapter;
	private int visibleItems = 3;
	private int currentItem;
	// 以项为单位的滚动位置
	private float position;
	/**
	 * True from down until up or cancel; computeScroll snaps to the nearest item only while this
	 * is false.
	 */
	private boolean touching;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private Paint linePaint = new Paint();
	/**
	 * Row height of 48dp, used when there are no items or the first item reports no height.
	 */
	private int defaultItemHeight;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		defaultItemHeight = (int) (48 * getResources().getDisplayMetrics().density);
		linePaint.setColor(0xFFCCCCCC);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops any fling or snap so the finger takes over at the current position;
				// returning true lets the detector go on to report scrolls and flings.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Pixels become items; distanceY is positive when the finger moves up, which
				// advances toward later items.
				setPosition(position + distanceY / getItemHeight());
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int h = getItemHeight();
				// The fling runs in pixels from position*h, bounded to 0..(count-1)*h; 10 items of
				// 48px allow 0..432. Velocity is negated because the content moves opposite to the
				// finger.
				scroller.fling(0, Math.round(position * h), 0, (int) -velocityY, 0, 0, 0, (getItemsCount() - 1) * h);
				invalidate();
				return true;
			}
		});
	}

	public void setViewAdapter(SelectAdapter adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
		// A new adapter restarts at item 0 without notifying listeners.
		currentItem = 0;
		position = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		// Jumps straight to the index, clamped to the range, and fires listeners if the rounded
		// item changes; with no items it does nothing.
		setPosition(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		if (getItemsCount() > 0) {
			// Row height is taken from the first item only: its layout-params height, else its
			// unconstrained measured height, else the default.
			View item = adapter.getItem(0);
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			if (lp != null && lp.height > 0) {
				return lp.height;
			}
			item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			if (item.getMeasuredHeight() > 0) {
				return item.getMeasuredHeight();
			}
		}
		return defaultItemHeight;
	}

	private void setPosition(float p) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Clamps before rounding: with 3 items, p=2.6 gives position 2 and item 2, and p=1.4 gives
		// item 1.
		position = Math.max(0, Math.min(count - 1, p));
		int item = Math.round(position);
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, item);
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for visibleItems rows, e.g. 3 rows of 48px ask for 144, subject to the parent's
		// spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float centerTop = (getHeight() - itemHeight) / 2f;
		// Covers the height plus one row on each side: height 144 and rows of 48 give half=2, so
		// at position 5.3 items 3 to 8 are drawn, clipped to the item range.
		int half = getHeight() / itemHeight / 2 + 1;
		int first = Math.max(0, (int) position - half);
		int last = Math.min(getItemsCount() - 1, (int) position + half + 1);
		for (int i = first; i <= last; i++) {
			TextView view = adapter.getItem(i);
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, getWidth(), itemHeight);
			canvas.save();
			// Row i sits (i - position) rows from the centre band, so fractional positions scroll
			// smoothly.
			canvas.translate(0, centerTop + (i - position) * itemHeight);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
	}

	@Override
	public void computeScroll() {
		int h = getItemHeight();
		if (scroller.computeScrollOffset()) {
			// While the Scroller runs, its pixel offset becomes a fractional position.
			setPosition((float) scroller.getCurrY() / h);
		} else if (!touching && getItemsCount() > 0 && position != currentItem) {
			// 停在最近的一项上
			int start = Math.round(position * h);
			// If the pixel gap rounds to zero, position is set exactly; otherwise a Scroller
			// animation runs to currentItem * h.
			if (start == currentItem * h) {
				position = currentItem;
				invalidate();
			} else {
				scroller.startScroll(0, start, 0, currentItem * h - start);
				invalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
			if (getParent() != null) {
				// Claims the whole gesture so a scrolling parent does not take the vertical drags.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		gestureDetector.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			// The redraw runs computeScroll, which then snaps to the nearest item.
			invalidate();
		}
		return true;
	}
}
