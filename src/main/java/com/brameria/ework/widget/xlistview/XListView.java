/*
 * List with a pull-down header and a tap-to-load footer. onTouchEvent grows the header's content
 * height while the finger drags down at the top. On release it either starts refreshing, holding
 * the height at refreshHeight and calling onRefresh, or collapses the header. Tapping the footer
 * starts loading and calls onLoadMore. refreshing and loading stay set, blocking a second start,
 * until the owner calls stopRefresh or stopLoadMore.
 */
package com.brameria.ework.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.R;

/**
 * 下拉刷新、点击底部加载更多的ListView
 */
public class XListView extends ListView {

	private IXListViewListener listener;
	private View headerContent, headerProgress, footerContent, footerProgress;
	private TextView headerHint, headerTime, footerHint;
	private boolean pullRefreshEnable = true, pullLoadEnable, refreshing, loading;
	// 松手后触发刷新的头部高度
	private int refreshHeight;
	/**
	 * -1 means there is no reference Y, so the next move only records its position and does not
	 * jump by a stale delta.
	 */
	private float lastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		View header = View.inflate(context, R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The header and footer are added as non-selectable rows with no data.
		addHeaderView(header, null, false);

		View footer = View.inflate(context, R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// The footer stays hidden until the owner enables loading.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// While a refresh runs, the header stays open until stopRefresh closes it.
		if (!enable && !refreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// While loading, the footer keeps its progress bar and loading text.
		if (enable && !loading) {
			footerProgress.setVisibility(View.GONE);
			footerHint.setText("加载更多");
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText("上次更新时间：" + time);
	}

	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerHint.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText("加载更多");
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		// The header's visible size is kept only in this layout-params height, which
		// setHeaderHeight writes.
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Negative heights floor at 0, so pushing up past closed keeps the header shut.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
				break;
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Acts only at the top, with refresh enabled and idle, when pulling down or pushing
			// back while the header is open; with the 1.8 damping, a 90px drag adds 50px.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (dy > 0 || getHeaderHeight() > 0)) {
				// 拉动头部，阻尼1.8
				setHeaderHeight(getHeaderHeight() + (int) (dy / 1.8f));
				headerHint.setText(getHeaderHeight() > refreshHeight ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
				// Returning true skips the superclass, so the list does not scroll during the
				// pull.
				return true;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// A finger joining or leaving resets the reference so the next move does not jump.
			lastY = -1;
			break;
		default:
			// Up, cancel and any other action end the pull: with refreshHeight 90, releasing at
			// 120 starts a refresh and settles at 90, while releasing at 60 collapses the header.
			lastY = -1;
			if (!refreshing && getHeaderHeight() > 0) {
				if (pullRefreshEnable && getHeaderHeight() > refreshHeight) {
					refreshing = true;
					setHeaderHeight(refreshHeight);
					headerProgress.setVisibility(View.VISIBLE);
					headerHint.setText("正在刷新...");
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Both callbacks run inside touch or click handling, and the state each starts persists until
	 * stopRefresh or stopLoadMore.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
