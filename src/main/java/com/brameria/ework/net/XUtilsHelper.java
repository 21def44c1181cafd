/*
 * Wraps the shared HttpUtils client for one request: an argument constructor fixes method, URL,
 * optional dialogs and the NetCallBack, then setParams or a setFileParams overload fills params,
 * and sendRequest sends them. Replies with status 200 are parsed as BaseResponse and routed by
 * errCode to callBack.onSuccess or onError, while dialogs are shown on start and dismissed on any
 * outcome. httpHandler keeps the running request or download so cancelRequest, which cancelling
 * the dialog also triggers, can stop it. download and isDownload resolve the same folder under
 * external storage.
 */
package com.brameria.ework.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.dialog.UploadDialog;
import com.brameria.ework.net.callback.NetCallBack;
import com.brameria.ework.net.response.BaseResponse;
import com.brameria.ework.utils.AuthUtils;
import com.brameria.ework.utils.LogUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.FormBodyPart;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class XUtilsHelper {
	/**
	 * Shown in onStart and dismissed on success or failure; when it is an UploadDialog it also
	 * receives upload progress.
	 */
	private Dialog dialog;
	private NetCallBack callBack;
	/**
	 * Handle of the last request or download started; cancelRequest cancels it and resets it to
	 * null.
	 */
	private HttpHandler<?> httpHandler;
	/**
	 * Created only by the two argument constructors, so the parameter setters and sendRequest need
	 * an instance built with one of them.
	 */
	private RequestParams params;
	private HttpUtils httpUtils;
	private HttpRequest.HttpMethod method;
	private String url;
	/**
	 * Shown once upload progress reaches total, and dismissed when the response or failure
	 * arrives.
	 */
	private LoadingDialog mLoadingDialog;

	/**
	 * Sets only the shared client; method, url, params and callBack stay null.
	 */
	public XUtilsHelper() {
		httpUtils = HttpUtilsClient.getInstence();
	}

	/**
	 * 
	 * @param method
	 *            请求方式(get/post)
	 * @param url
	 *            url
	 * @param dialog
	 *            加载动画
	 * @param callBack
	 *            响应回调
	 */
	public XUtilsHelper(HttpRequest.HttpMethod method, String url, Dialog dialog,
			final NetCallBack callBack) {
		this.method = method;
		this.url = url;
		this.dialog = dialog;
		this.callBack = callBack;
		httpUtils = HttpUtilsClient.getInstence();
		params = new RequestParams("UTF-8");
		// 设置dialog取消监听器
		if (dialog != null) {
			// Cancelling the dialog, e.g. with the back key, stops the request and reports an
			// error through the same callback.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelRequest();
					callBack.onError("请求被取消");
				}
			});
		}
	}

	public XUtilsHelper(HttpRequest.HttpMethod method, String url, Dialog dialog,
			LoadingDialog dialogMessage, final NetCallBack callBack) {
		// Same as the four-argument constructor, plus a LoadingDialog that takes over from dialog
		// after an upload finishes.
		this.mLoadingDialog = dialogMessage;
		this.method = method;
		this.url = url;
		this.dialog = dialog;
		this.callBack = callBack;
		httpUtils = HttpUtilsClient.getInstence();
		params = new RequestParams("UTF-8");
		// 设置dialog取消监听器
		if (dialog != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelRequest();
					callBack.onError("请求被取消");
				}
			});
		}
	}

	/**
	 * 下载
	 * 
	 * @param context
	 * @param url
	 *            下载的url
	 * @param filename
	 *            保存的文件名
	 * @param dirName
	 *            文件目录名
	 * @param callback
	 *            回调
	 */
	public void download(Context context, String url, String filename,
			String dirName, RequestCallBack<File> callback) {
		String downloadPath = Environment.getExternalStorageDirectory()
				.getPath();
		// Only "app" and "image" select a subfolder; any other dirName saves straight into the
		// external storage root.
		if (dirName.equals("app")) {
			downloadPath = downloadPath + "/jiuniOk/apk";
		} else if (dirName.equals("image")) {
			downloadPath = downloadPath + "/jiuniOk/image";
		}
		File dir = new File(downloadPath);
		// If the APK is already present with this app's package and signatures, the callback gets
		// it as if downloaded, and the download below is skipped.
		if (!dir.exists()) {
			dir.mkdirs();
		} else {
			// 目录下已有此安装包时直接安装
			try {
				if (dirName.equals("app")) {
					File downloadFile = new File(downloadPath + "/" + filename);
					if (downloadFile.exists()
							&& isSignedLikeThisApp(context, downloadFile)) {
						callback.onSuccess(new ResponseInfo<File>(200, downloadFile));
						return;
					}
				}

			} catch (Exception e) {
				// Any failure while checking the existing APK is only printed, and the download
				// goes ahead.
				e.printStackTrace();
			}
		}
		// Stored in httpHandler so cancelRequest can stop it; the two true flags are xUtils'
		// auto-resume and auto-rename options for download.
		httpHandler = httpUtils.download(url, downloadPath + "/" + filename, true, true,
				callback);
	}

	/**
	 * True only when the APK parses, carries at least one signature and has this app's package
	 * name, and its signature array equals the installed app's element by element, in the same
	 * order.
	 */
	private static boolean isSignedLikeThisApp(Context context, File apk)
			throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
				PackageManager.GET_SIGNATURES);
		return Arrays.equals(installed.signatures, archive.signatures);
	}
	
	/**
	 * 判断文件是否存在
	 * 
	 * @param dirName
	 *            文件夹名
	 * @param fileName
	 *            文件名
	 */
	public boolean isDownload(String dirName, String fileName) {
		// Resolves the folder as download does, but checks only that the file exists; contents and
		// signatures are not checked.
		String downloadPath = Environment.getExternalStorageDirectory()
				.getPath();
		if (dirName.equals("app")) {
			downloadPath = downloadPath + "/jiuniOk/apk";
		} else if (dirName.equals("image")) {
			downloadPath = downloadPath + "/jiuniOk/image";
		}
		File downloadFile = new File(downloadPath + "/" + fileName);
		return downloadFile.exists();
	}

	/**
	 * 设置普通参数
	 * 
	 * @param obj
	 *            要传递JSON对象
	 */
	public void setParams(Object obj) {
		// The auth JSON from AuthUtils.create() is added on every call; info is added only for a
		// non-null obj.
		params.addQueryStringParameter("auth",
				JsonHelper.objectToJson(AuthUtils.create()));
		if (obj != null) {
			params.addQueryStringParameter("info",
					JsonHelper.objectToJson(obj));
			LogUtils.i("callback", "info===" + JsonHelper.objectToJson(obj));
		}
	}

	/**
	 * 设置含有文件参数
	 * 
	 * @param obj
	 *            JSON对象
	 * @param files
	 *            参数名(key)<-->T(文件本地路径||文件本地集合)
	 */
	public <T> void setFileParams(Object obj, Map<String, T> files) {
		// Builds a multipart body instead of query parameters: auth and optional info as string
		// parts, then one file part per String value, or one part per path under the same key for
		// a List value; other value types are skipped. setBodyEntity replaces any body set
		// earlier.
		if (files != null && files.size() > 0) {
			try {
				// 文件参数
				MultipartEntity multipartEntity = new MultipartEntity();
				multipartEntity.addPart("auth", new StringBody(JsonHelper
						.objectToJson(AuthUtils.create())));
				if (obj != null) {
					multipartEntity.addPart("info", new StringBody(JsonHelper
							.objectToJson(obj)));
				}
				Iterator<Entry<String, T>> iterator = files.entrySet()
						.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, T> entry = iterator.next();
					// 文件路径
					if (entry.getValue() instanceof String) {
						multipartEntity.addPart(new FormBodyPart(entry
								.getKey(), new FileBody(new File(
								(String) entry.getValue()))));
					}
					// 文件集合
					else if (entry.getValue() instanceof List) {
						List<String> imgs = (List<String>) entry.getValue();
						for (String path : imgs) {
							multipartEntity.addPart(new FormBodyPart(entry
									.getKey(), new FileBody(new File(path))));
						}
					}

				}
				params.setBodyEntity(multipartEntity);
			} catch (Exception e) {
				// An exception here, e.g. while building a StringBody, is only printed, and the
				// body is then never set.
				e.printStackTrace();
			}
		} else {
			// A null or empty map adds nothing and only shows a toast.
			ToastUtils.showToast("无效请求");
		}
	}

	/**
	 * 添加文件 1
	 * 
	 * @param key
	 *            上传key
	 * @param filePath
	 *            文件路径
	 */
	public void setFileParams(String key, String filePath) {
		// A null or empty path adds nothing.
		if (!TextUtils.isEmpty(filePath)) {
			params.addBodyParameter(key, new File(filePath));
		}
	}

	/**
	 * 添加文件 2
	 * 
	 * @param key
	 * @param filePaths
	 */
	public void setFileParams(String key, List<String> filePaths) {
		if (filePaths != null && filePaths.size() > 0) {
			// One path keeps the key unchanged, while several paths get an index suffix, e.g. key
			// img with three paths becomes img0, img1 and img2.
			if (filePaths.size() == 1) {
				setFileParams(key, filePaths.get(0));
			} else {
				// 处理多文件上传的Key
				for (int i = 0; i < filePaths.size(); i++) {
					params.addBodyParameter(key + i,
							new File(filePaths.get(i)));
				}
			}
		}
	}

	/**
	 * 取消请求
	 */
	public void cancelRequest() {
		// Repeated calls do nothing once httpHandler is null.
		if (httpHandler != null) {
			httpHandler.cancel();
			httpHandler = null;
		}
	}

	/**
	 * 发送请求
	 */
	public void sendRequest() {
		LogUtils.i("url", "请求的url=" + url);
		// The new handle overwrites httpHandler, so cancelRequest affects only the latest send.
		httpHandler = httpUtils.send(method, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// Errors from showing the dialog are ignored so callBack.onStart still
						// runs.
						try {
							if (dialog != null && !dialog.isShowing()) {
								dialog.show();
							}
						} catch (Exception e) {}
						callBack.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Both dialogs are dismissed before any callback, whatever the reply.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (mLoadingDialog != null
									&& mLoadingDialog.isShowing()) {
								mLoadingDialog.dismiss();
							}
						} catch (Exception e) {}
						if (responseInfo != null
								&& responseInfo.statusCode == 200) {
							BaseResponse netResult = JsonHelper.jsonToObject(
									responseInfo.result, BaseResponse.class);
							LogUtils.i("response", "响应的JSON="
									+ responseInfo.result);
							if (netResult != null) {
								// Codes 0, 6 and 7 all pass the raw JSON string to onSuccess,
								// leaving parsing to the caller; any other code reports the
								// server's msg.
								if (netResult.errCode == 0
										|| netResult.errCode == 6
										|| netResult.errCode == 7) {
									callBack.onSuccess(responseInfo.result);
								} else {
									callBack.onError(netResult.msg);
								}
							} else {
								callBack.onError("服务器返回数据异常");
							}
						} else {
							callBack.onError("服务器无响应");
						}
					}

					// 上传进度显示在UploadDialog中，传完后切换到加载框
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						try {
							if (dialog != null
									&& dialog instanceof UploadDialog
									&& dialog.isShowing()) {
								// Below total the dialog shows the percentage, e.g. total 2048 and
								// current 512 give 25; once current equals total the upload dialog
								// closes and mLoadingDialog covers the wait for the reply.
								if (total != current) {
									LogUtils.i(
											"qiufeng",
											"total:" + total + "current:"
													+ current + "  time"
													+ System.currentTimeMillis());
									((UploadDialog) dialog).setProgress(total,
											current);
								} else {
									dialog.dismiss();
									if (mLoadingDialog != null
											&& !mLoadingDialog.isShowing()) {
										mLoadingDialog.show();
									}
									LogUtils.i(
											"qiufeng",
											"total:" + total + "current:"
													+ current + "  time"
													+ System.currentTimeMillis()
													+ "finish");
								}
							}
						} catch (Exception e) {}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						try {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (mLoadingDialog != null
									&& mLoadingDialog.isShowing()) {
								mLoadingDialog.dismiss();
							}
						} catch (Exception e) {}
						// The error detail is only logged; this handler always passes the same
						// network message to the callback.
						Log.i("vv", "error:" + error + "，msg" + msg);
						callBack.onError("当前网络不可用,请检查您的网络设置");
					}
				});
	}
}
