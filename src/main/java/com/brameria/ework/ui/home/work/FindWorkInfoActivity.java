/*
 * Shows verification details for the user whose id arrives as the "userId" extra, fetched with
 * UserInfoRequest.selectValidateByUserId while a LoadingDialog is shown. The response's type
 * chooses one of three panels: "1" a plain user with name and phone, "2" a driver with name, phone
 * and licence photo, "3" a business with company name, legal representative, phone and licence
 * photo. Any other type, or an empty id, only shows a toast and makes no panel visible.
 */
package com.brameria.ework.ui.home.work;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.UserInfoRequest;
import com.brameria.ework.net.response.WorkValidateResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 寻找工作单---查看详情
 */
public class FindWorkInfoActivity extends BaseActivity {
	/**
	 * One panel per account type; the success handler makes at most one of them visible.
	 */
	@ViewInject(R.id.info_page_p)
	private View info_page_p;
	@ViewInject(R.id.info_page_d)
	private View info_page_d;
	@ViewInject(R.id.info_page_e)
	private View info_page_e;

	// 普通用户
	@ViewInject(R.id.info_prealname)
	private TextView info_prealname;// 普通用户真实名字
	@ViewInject(R.id.info_ptelephone)
	private TextView info_ptelephone;// 普通用户电话
	// 司机服务
	@ViewInject(R.id.info_drealname)
	private TextView info_drealname;// 司机真实名字
	@ViewInject(R.id.info_dtelephone)
	private TextView info_dtelephone;// 司机电话
	@ViewInject(R.id.info_driverphoto)
	private ImageView info_driverphoto;// 驾驶证照片
	// 企业服务
	@ViewInject(R.id.info_ename)
	private TextView info_ename;// 企业名称
	@ViewInject(R.id.info_etelephone)
	private TextView info_etelephone;// 企业电话
	@ViewInject(R.id.info_erealname)
	private TextView info_erealname;// 法人名称
	@ViewInject(R.id.info_shopphoto)
	private ImageView info_shopphoto;// 营业执照照片

	/**
	 * Read once in init; the request depends on it and nothing else uses it.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_findwork_info);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		userId = getIntent().getStringExtra("userId");
		// A null or empty id skips the request entirely, so no loading dialog appears.
		if (TextUtils.isEmpty(userId)) {
			ToastUtils.showToast("该用户不存在");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			UserInfoRequest.selectValidateByUserId(new LoadingDialog(this), params, new ErrorCallBack() {

				@Override
				public void onSuccess(String json) {
					WorkValidateResponse response = JsonHelper.jsonToObject(json, WorkValidateResponse.class);
					// The literal comes first in each comparison, so a null type falls through to
					// the final toast instead of throwing.
					if ("1".equals(response.type)) {
						info_page_p.setVisibility(View.VISIBLE);
						info_prealname.setText(response.realname);
						info_ptelephone.setText(response.telephone);
					} else if ("2".equals(response.type)) {
						info_page_d.setVisibility(View.VISIBLE);
						info_drealname.setText(response.realname);
						info_dtelephone.setText(response.telephone);
						// The 75 by 50 dp sizes go through DensityUtils.dip2px before the
						// center-cropped photo load.
						PicassoUtils.loadCenterCrop(FindWorkInfoActivity.this, response.driverphoto, DensityUtils.dip2px(75.0F), DensityUtils.dip2px(50.0F), info_driverphoto);
					} else if ("3".equals(response.type)) {
						info_page_e.setVisibility(View.VISIBLE);
						info_ename.setText(response.name);
						info_erealname.setText(response.realname);
						info_etelephone.setText(response.telephone);
						PicassoUtils.loadCenterCrop(FindWorkInfoActivity.this, response.shopphoto, DensityUtils.dip2px(75.0F), DensityUtils.dip2px(50.0F), info_shopphoto);
					} else {
						// Reached for any type other than "1", "2" or "3", including null.
						ToastUtils.showToast("用工方信息不存在");
					}
				}

			});
		}
	}

	@OnClick(R.id.left_btn)
	public void leftClick(View view) {
		finish();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
