/*
 * Collects a driver's verification submission (a portrait photo, vehicle type and length, and six
 * document images) and shows a previous submission read-only once it is under review or approved.
 * The review status chosen in init decides whether the input rows get click listeners or are
 * filled from App.userInfo.validate.driverValidate. Tapping an image row sets photoType and then
 * opens SelectPhotoActivity. onActivityResult reads photoType back to pick which path field and
 * preview to fill. The commit handler checks that every field is set, then sends the text fields
 * as params and the seven local paths as files through ValidateRequest.validateDriver.
 */
package com.brameria.ework.ui.validate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.InputDialog;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.dialog.callback.InputCallBack;
import com.brameria.ework.net.callback.FinishCallBack;
import com.brameria.ework.net.request.ValidateRequest;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.ObjectUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.utils.ValidateUtils;
import com.brameria.ework.widget.selectimage.PhotoBean;
import com.brameria.ework.widget.selectimage.SelectPhotoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DriverActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.titlebar_left)
    private View titlebar_left;

    @ViewInject(R.id.validate_civ_photo)
    private ImageView validate_civ_photo;

    @ViewInject(R.id.validate_tv_type)
    private TextView validate_tv_type;
    @ViewInject(R.id.validate_tv_length)
    private TextView validate_tv_length;

    @ViewInject(R.id.validate_iv_card)
    private ImageView validate_iv_card;
    @ViewInject(R.id.validate_iv_driver)
    private ImageView validate_iv_driver;
    @ViewInject(R.id.validate_iv_driving)
    private ImageView validate_iv_driving;
    @ViewInject(R.id.validate_iv_employment)
    private ImageView validate_iv_employment;
    @ViewInject(R.id.validate_iv_transport)
    private ImageView validate_iv_transport;
    @ViewInject(R.id.validate_iv_city)
    private ImageView validate_iv_city;
    @ViewInject(R.id.validate_et_code)
    private EditText validate_et_code;

    /**
     * The row containers below are the click targets; the ImageView and TextView fields above only
     * show the chosen values.
     */
    @ViewInject(R.id.validate_photo)
    private View validate_photo;
    @ViewInject(R.id.validate_type)
    private View validate_type;
    @ViewInject(R.id.validate_length)
    private View validate_length;
    @ViewInject(R.id.validate_card)
    private View validate_card;
    @ViewInject(R.id.validate_driver)
    private View validate_driver;
    @ViewInject(R.id.validate_driving)
    private View validate_driving;
    @ViewInject(R.id.validate_employment)
    private View validate_employment;
    @ViewInject(R.id.validate_transport)
    private View validate_transport;
    @ViewInject(R.id.validate_city)
    private View validate_city;
    @ViewInject(R.id.validate_code)
    private View validate_code;
    @ViewInject(R.id.validate_commit)
    private View validate_commit;

    /**
     * These codes are stored in photoType to tie a picker launch to its result, because every
     * launch uses request code 0. As final ints with constant initializers, they are valid case
     * labels.
     */
    private final int PHOTO = 1;
    private final int CARD = 2;
    private final int DRIVER = 3;
    private final int DRIVING = 4;
    private final int EMPLOYMENT = 5;
    private final int TRANSPORT = 6;
    private final int CITY = 7;

    /**
     * Local file paths from the picker, one per image slot. They stay null until a photo is
     * chosen, and the commit check treats null as missing.
     */
    private String photoPath;
    private String cardPath;
    private String driverPath;
    private String drivingPath;
    private String employmentPath;
    private String transportPath;
    private String cityPath;

    /**
     * Holds the slot of the photo picker that is open. It is written in onClick just before launch
     * and read in onActivityResult.
     */
    private int photoType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_ui_validate_driver);
        // Injection must follow setContentView so the @ViewInject ids resolve against the inflated
        // layout, and init must follow injection because it uses those fields.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        titlebar_left.setOnClickListener(this);

        // Only the first two status cases attach listeners to the input rows and the commit
        // button. For the last two, and for any other status, only the title-bar back button
        // responds.
        switch (ValidateUtils.driver()) {
            case "审核失败":
                ToastUtils.showToast(App.userInfo.validate.driverValidate.reason);
                // a failed review may be submitted again
            case "未认证":
                validate_photo.setOnClickListener(this);
                validate_type.setOnClickListener(this);
                validate_length.setOnClickListener(this);
                validate_card.setOnClickListener(this);
                validate_driver.setOnClickListener(this);
                validate_driving.setOnClickListener(this);
                validate_employment.setOnClickListener(this);
                validate_transport.setOnClickListener(this);
                validate_city.setOnClickListener(this);

                validate_commit.setOnClickListener(this);
                break;
            // A submission under review or already approved is shown, not edited. Text and images
            // come from the stored validation record, and the commit button is hidden.
            case "审核中":
            case "已认证":
                validate_tv_type.setText(App.userInfo.validate.driverValidate.vehicleType);
                validate_tv_length.setText(App.userInfo.validate.driverValidate.vehicleLength);

                // The portrait preview uses a single 50dp size, while each document preview below
                // is sized 100dp by 70dp. The same sizes are used again when a newly picked file
                // is shown.
                PicassoUtils.loadCenterCrop(this, App.userInfo.validate.driverValidate.photo, DensityUtils.dip2px(50),
                        validate_civ_photo);

                PicassoUtils.loadCenterCrop(this, App.userInfo.validate.driverValidate.cardImage, DensityUtils.dip2px(100), DensityUtils.dip2px(70), validate_iv_card);
                PicassoUtils.loadCenterCrop(this, App.userInfo.validate.driverValidate.driverImage, DensityUtils.dip2px(100), DensityUtils.dip2px(70), validate_iv_driver);
                PicassoUtils.loadCenterCrop(this, App.userInfo.validate.driverValidate.drivingImage, DensityUtils.dip2px(100), DensityUtils.dip2px(70), validate_iv_driving);
                PicassoUtils.loadCenterCrop(this, App.userInfo.validate.driverValidate.employmentImage, DensityUtils.dip2px(100), DensityUtils.dip2px(70), validate_iv_employment);
                PicassoUtils.loadCenterCrop(this, App.userInfo.validate.driverValidate.transportImage, DensityUtils.dip2px(100), DensityUtils.dip2px(70), validate_iv_transport);
                PicassoUtils.loadCenterCrop(this, App.userInfo.validate.driverValidate.cityImage, DensityUtils.dip2px(100), DensityUtils.dip2px(70), validate_iv_city);

                validate_commit.setVisibility(View.GONE);
                break;
        }
        // A preset referee code fills the field and locks it. Because the commit handler only
        // sends referee while the field is enabled, a preset code is never sent back in the
        // request.
        if (!TextUtils.isEmpty(App.referee)) {
            validate_et_code.setText(App.referee);
            validate_et_code.setEnabled(false);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves every path and preview unchanged.
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<PhotoBean> selectList = (ArrayList<PhotoBean>) data
                    .getSerializableExtra("extra_list_select");
            // Only the first selected photo is used. This assumes the picker returns a non-empty
            // list under "extra_list_select".
            String path = selectList.get(0).path;
            // Because photoType stays set after use, a later result is filed under the most
            // recently tapped slot.
            switch (photoType) {
                case PHOTO:
                    photoPath = path;
                    PicassoUtils.loadCenterCrop(this, "file://" + path, DensityUtils.dip2px(50), validate_civ_photo);
                    break;
                case CARD:
                    cardPath = path;
                    PicassoUtils.loadCenterCrop(this, "file://" + path, DensityUtils.dip2px(100), DensityUtils.dip2px(70), validate_iv_card);
                    break;
                case DRIVER:
                    driverPath = path;
                    PicassoUtils.loadCenterCrop(this, "file://" + path, DensityUtils.dip2px(100), DensityUtils.dip2px(70), validate_iv_driver);
                    break;
                case DRIVING:
                    drivingPath = path;
                    PicassoUtils.loadCenterCrop(this, "file://" + path, DensityUtils.dip2px(100), DensityUtils.dip2px(70), validate_iv_driving);
                    break;
                case EMPLOYMENT:
                    employmentPath = path;
                    PicassoUtils.loadCenterCrop(this, "file://" + path, DensityUtils.dip2px(100), DensityUtils.dip2px(70), validate_iv_employment);
                    break;
                case TRANSPORT:
                    transportPath = path;
                    PicassoUtils.loadCenterCrop(this, "file://" + path, DensityUtils.dip2px(100), DensityUtils.dip2px(70), validate_iv_transport);
                    break;
                case CITY:
                    cityPath = path;
                    PicassoUtils.loadCenterCrop(this, "file://" + path, DensityUtils.dip2px(100), DensityUtils.dip2px(70), validate_iv_city);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebar_left) {
            finish();
        } else if (v.getId() == R.id.validate_type) {
            // The vehicle type and length come from a text dialog, not the photo picker. Its
            // onFinish writes the entered text straight into the label, which the commit handler
            // later reads back.
            new InputDialog(this, new InputCallBack() {

                @Override
                public void onFinish(String content) {
                    validate_tv_type.setText(content);
                }
            }).show();
        } else if (v.getId() == R.id.validate_length) {
            new InputDialog(this, new InputCallBack() {

                @Override
                public void onFinish(String content) {
                    validate_tv_length.setText(content);
                }
            }).show();
        } else if (v.getId() == R.id.validate_commit) {
            // The type and length are taken from the labels, so in the editable states an empty
            // label means the dialog was never completed.
            String vehicleType = validate_tv_type.getText().toString();
            String vehicleLength = validate_tv_length.getText().toString();

            // Checks run in display order, and only the first failure is reported. For example,
            // with a portrait chosen but no vehicle type, only the vehicle-type message is shown
            // and nothing is sent.
            if (TextUtils.isEmpty(photoPath)) {
                ToastUtils.showToast("生活照不能为空");
            } else if (TextUtils.isEmpty(vehicleType)) {
                ToastUtils.showToast("拥有车辆不能为空");
            } else if (TextUtils.isEmpty(vehicleLength)) {
                ToastUtils.showToast("车辆长度不能为空");
            } else if (TextUtils.isEmpty(cardPath)) {
                ToastUtils.showToast("身份证不能为空");
            } else if (TextUtils.isEmpty(driverPath)) {
                ToastUtils.showToast("驾驶证不能为空");
            } else if (TextUtils.isEmpty(drivingPath)) {
                ToastUtils.showToast("行车证不能为空");
            } else if (TextUtils.isEmpty(employmentPath)) {
                ToastUtils.showToast("从业资格证不能为空");
            } else if (TextUtils.isEmpty(transportPath)) {
                ToastUtils.showToast("道路运输不能为空");
            } else if (TextUtils.isEmpty(cityPath)) {
                ToastUtils.showToast("进城证不能为空");
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", App.userInfo.id);
                params.put("vehicleType", vehicleType);
                params.put("vehicleLength", vehicleLength);
                // The code from the field is trimmed before it is added, and it is left out
                // entirely when the field was locked by a preset referee.
                if (validate_et_code.isEnabled()) {
                    params.put("referee", validate_et_code.getText().toString().trim());
                }

                // These are the local paths gathered by onActivityResult, each under the request
                // field name for its image.
                Map<String, Object> files = new HashMap<>();
                files.put("photoImage", photoPath);
                files.put("cardImage", cardPath);
                files.put("driverImage", driverPath);
                files.put("drivingImage", drivingPath);
                files.put("employmentImage", employmentPath);
                files.put("transportImage", transportPath);
                files.put("cityImage", cityPath);
                // The LoadingDialog is handed to the request together with both maps. This screen
                // only reacts to the success case through onSuccess.
                ValidateRequest.validateDriver(new LoadingDialog(this), params, files, new FinishCallBack(this) {

                    @Override
                    public void onSuccess(String json) {
                        // On success the locally cached user's store value goes up by 300 and is
                        // saved again, so the change lasts beyond this screen before it closes.
                        App.userInfo.store += 300;
                        ObjectUtils.saveUserInfo(App.userInfo);
                        DriverActivity.this.finish();
                    }
                });
            }
        } else {
            // Only the seven image rows reach this branch, since the title bar, type, length and
            // commit clicks are handled above and no other view gets this listener.
            switch (v.getId()) {
                case R.id.validate_photo:
                    photoType = PHOTO;
                    break;
                case R.id.validate_card:
                    photoType = CARD;
                    break;
                case R.id.validate_driver:
                    photoType = DRIVER;
                    break;
                case R.id.validate_driving:
                    photoType = DRIVING;
                    break;
                case R.id.validate_employment:
                    photoType = EMPLOYMENT;
                    break;
                case R.id.validate_transport:
                    photoType = TRANSPORT;
                    break;
                case R.id.validate_city:
                    photoType = CITY;
                    break;
            }
            // The picker is started with request code 0. The result is sorted by photoType, not by
            // request code.
            ActivityUtils.startActivityForResult(this, SelectPhotoActivity.class, 0);
        }
    }
}
