/*
 * Share menu for four targets. init starts ShareSDK, sets the title, text, link and image to
 * share, and fills a list from names, whose positions 0 to 3 map in onItemClick to WeChat friends,
 * Moments, QQ friends and QZone. Each share method builds that platform's web-page ShareParams
 * from the same four fields, registers this activity as the PlatformActionListener and calls
 * share. Only onError reacts, through a handler that shows a failure toast; onDestroy stops the
 * SDK started in init.
 */
package com.brameria.ework.ui.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 分享
 * 
 */
public class ShareActivity extends BaseActivity implements PlatformActionListener{

	/**
	 * The order must match the switch in onItemClick (0 WeChat friend, 1 Moments, 2 QQ friend, 3
	 * QZone); changing one without the other sends a tap to the wrong platform.
	 */
	private String[] names;
	@ViewInject(R.id.shape_list)
	private ListView shape_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_more_share);
		ViewUtils.inject(this);

		init();
	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	private void init() {
		// Must run before any ShareSDK.getPlatform call; it is paired with stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		
		// Assigned here rather than at declaration. The fields are declared further down and read
		// by every share method.
		share_title = "就你行";
		share_text = "说你行，你就行！";
		share_url = "http://www.share-app.example/";
		share_image = "http://android.share-app.example/app/logo.png";

		names = new String[] { "微信好友", "朋友圈", "QQ好友", "QQ空间" };
		shape_list.setAdapter(new ShareAdapter());

		// Any position outside 0 to 3 falls to default and does nothing.
		shape_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					shareWechat();
					break;
				case 1:
					shareWechatMoments();
					break;
				case 2:
					shareQQ();
					break;
				case 3:
					shareQQZone();
					break;
				default:
					break;
				}
			}
		});
	}

	private class ShareAdapter extends MyAdapter {
		@Override
		public int getCount() {
			// The row count follows names, so adding a label adds a row.
			return names.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(), R.layout.e_item_more_shape, null);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_name.setText(names[position]);
			return convertView;
		}

		private class ViewHolder {
			TextView item_name;
		}
	}

	/**
	 * Shared content used by all four share methods; set once in init.
	 */
	private String share_title;
	private String share_text;
	private String share_url;
	private String share_image;

	// 微信好友
	private void shareWechat() {
		// Each method creates its own ShareParams and looks up its platform fresh, so the four
		// paths share no state but the four content fields.
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setUrl(share_url);
		sp.setImageUrl(share_image);
		Platform platform = ShareSDK.getPlatform(this, Wechat.NAME);
		platform.setPlatformActionListener(this); 
		platform.share(sp);
	}

	// 朋友圈
	private void shareWechatMoments() {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setUrl(share_url);
		sp.setImageUrl(share_image);
		Platform platform = ShareSDK.getPlatform(this, WechatMoments.NAME);
		platform.setPlatformActionListener(this); 
		platform.share(sp);
	}

	// QQ好友
	private void shareQQ() {
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		// QQ takes the link through setTitleUrl where the WeChat methods use setUrl; QZone below
		// does the same as QQ.
		sp.setTitleUrl(share_url);
		sp.setImageUrl(share_image);
		Platform platform = ShareSDK.getPlatform(this, QQ.NAME);
		platform.setPlatformActionListener(this); 
		platform.share(sp);
	}

	// QQ空间
	private void shareQQZone() {
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setTitleUrl(share_url);
		sp.setImageUrl(share_image);
		Platform platform = ShareSDK.getPlatform(this, QZone.NAME);
		platform.setPlatformActionListener(this); 
		platform.share(sp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the SDK after super.onDestroy, matching initSDK in init.
		ShareSDK.stopSDK(this);
	}

	/**
	 * Cancel and completion are ignored, so the user sees a message only on error.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Goes through the handler, created with the activity on the main thread, so the toast is
		// shown there whatever thread the SDK reports from.
		handler.sendEmptyMessage(1);
	}

private Handler handler=new Handler(){
		
		@Override
		public void dispatchMessage(Message msg) {
			// Only what 1, sent by onError, is handled; any other code is ignored.
			switch (msg.what) {
				case 1:
					ToastUtils.showToast("分享失败");
					break;
				default:
					break;
			}
		}
	};
	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
