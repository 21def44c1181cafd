/*
 * On failure, shows the message as a toast and ends both the refresh and load-more states of the
 * held list; success is left to the inherited empty handler.
 */
package com.brameria.ework.net.callback;

import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.widget.xlistview.XListView;

/**
 * 处理下拉刷新的回调
 * 
 */
public class XListCallBack extends SimpleCallBack {
	private XListView xListView;

	public XListCallBack(XListView xListView) {
		this.xListView = xListView;
	}

	@Override
	public void onError(String msg) {
		ToastUtils.showToast(msg);
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
}
