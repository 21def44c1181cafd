/*
 * Stand-in for ShareSDK's Platform. The real one hands the share to the WeChat or QQ app or web API; none of them
 * is here, so share() reports onError to the listener on the main looper, saying sharing is not available.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		private int shareType;
		private String title;
		private String text;
		private String url;
		private String titleUrl;
		private String imageUrl;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		final PlatformActionListener current = listener;
		if (current == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				current.onError(Platform.this, ACTION_SHARE, new Throwable("sharing to " + getName() + " is not available here"));
			}
		});
	}
}
