// Stand-in for xUtils 2, written for this project: only what the app uses.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request, run by HttpUtils on a background thread over HttpURLConnection. With a target
 * path it downloads into that file, otherwise the body is read as a String. Callbacks are posted
 * to the main looper; after cancel() none is delivered and a running download stops.
 */
public class HttpHandler<T> implements Runnable {
	private static final int TIMEOUT = 15000;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final String target;
	private final boolean autoResume;
	private final boolean autoRename;
	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;

	/** target null: send the request and read a String; else download url to target. */
	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
			String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	/**
	 * Only sets a flag: later callbacks are dropped and nothing reports the cancel, whereas
	 * xUtils' RequestCallBack also has an onCancelled callback for this.
	 */
	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		try {
			if (target == null) {
				request();
			} else {
				download();
			}
		} catch (final HttpException e) {
			postFailure(e);
		} catch (Exception e) {
			postFailure(new HttpException(e));
		}
	}

	@SuppressWarnings("unchecked")
	private void request() throws Exception {
		String charset = params == null ? "UTF-8" : params.getCharset();
		HttpURLConnection conn = open(params == null ? url : params.buildUrl(url));
		try {
			conn.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				HttpEntity entity = params == null ? null : params.getEntity();
				conn.setDoOutput(true);
				if (entity == null) {
					conn.setFixedLengthStreamingMode(0L);
					conn.getOutputStream().close();
				} else {
					conn.setRequestProperty("Content-Type", entity.getContentType());
					long length = entity.getContentLength();
					if (length >= 0) {
						conn.setFixedLengthStreamingMode(length);
					} else {
						conn.setChunkedStreamingMode(0);
					}
					OutputStream out = new ProgressOutputStream(conn.getOutputStream(), length);
					entity.writeTo(out);
					out.close();
				}
			}
			int code = checkStatus(conn);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			postSuccess(new ResponseInfo<T>(code, (T) body.toString(charset)));
		} finally {
			conn.disconnect();
		}
	}

	@SuppressWarnings("unchecked")
	private void download() throws Exception {
		File file = new File(target);
		long start = autoResume && file.exists() ? file.length() : 0;
		HttpURLConnection conn = open(url);
		try {
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			if (start > 0 && conn.getResponseCode() == 416) {
				// the file is already complete
				postSuccess(new ResponseInfo<T>(416, (T) file));
				return;
			}
			int code = checkStatus(conn);
			boolean append = code == 206;
			long current = append ? start : 0;
			long length = conn.getContentLength();
			long total = length < 0 ? -1 : current + length;
			File dir = file.getAbsoluteFile().getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				long last = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (cancelled) {
						return;
					}
					out.write(buffer, 0, n);
					current += n;
					long now = SystemClock.uptimeMillis();
					// Progress is posted at a fixed rate of at most once per 200 ms, plus once
					// when the last byte arrives; xUtils instead lets the callback set this rate
					// through RequestCallBack's setRate.
					if (now - last >= 200 || current == total) {
						last = now;
						postLoading(total, current, false);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (autoRename) {
				String name = fileName(conn.getHeaderField("Content-Disposition"));
				if (name != null) {
					File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
					if (file.renameTo(renamed)) {
						file = renamed;
					}
				}
			}
			postSuccess(new ResponseInfo<T>(code, (T) file));
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** Returns the status code, or throws for anything but 2xx. */
	private static int checkStatus(HttpURLConnection conn) throws IOException, HttpException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new HttpException(code, conn.getResponseMessage());
		}
		return code;
	}

	/** The file name of a Content-Disposition header, or null. */
	private static String fileName(String disposition) {
		if (disposition == null) {
			return null;
		}
		int i = disposition.indexOf("filename=");
		if (i < 0) {
			return null;
		}
		String name = disposition.substring(i + 9);
		int end = name.indexOf(';');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		name = name.trim().replace("\"", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		return name.length() == 0 ? null : name;
	}

	private void post(final Runnable runnable) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					runnable.run();
				}
			}
		});
	}

	private void postLoading(final long total, final long current, final boolean isUploading) {
		if (total <= 0) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, isUploading);
			}
		});
	}

	private void postSuccess(final ResponseInfo<T> info) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private void postFailure(final HttpException e) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, e.getMessage());
			}
		});
	}

	/** Reports upload progress while the body is written. */
	private class ProgressOutputStream extends FilterOutputStream {
		private final long total;
		private long current;
		private long last;

		ProgressOutputStream(OutputStream out, long total) {
			super(out);
			this.total = total;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			count(len);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			count(1);
		}

		private void count(int len) throws IOException {
			if (cancelled) {
				throw new IOException("cancelled");
			}
			current += len;
			long now = SystemClock.uptimeMillis();
			if (now - last >= 200 || current == total) {
				last = now;
				postLoading(total, current, true);
			}
		}
	}
}
