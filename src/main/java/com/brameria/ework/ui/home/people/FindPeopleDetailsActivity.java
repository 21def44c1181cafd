/*
 * Shows the details of one job post passed in the "people" intent extra and leads on to the
 * bidding screen. init reads that WorkInfo and fills in each view. The same object is reused by
 * commitClick, which passes its brief, id and unit to FindCommonPriceActivity and closes this
 * screen.
 */
package com.brameria.ework.ui.home.people;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.home.WorkInfo;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.home.common.FindCommonPriceActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 找人(工作详情)
 */
public class FindPeopleDetailsActivity extends BaseActivity {

    @ViewInject(R.id.details_photo)
    private ImageView details_photo;

    @ViewInject(R.id.details_name)
    private TextView details_name;

    @ViewInject(R.id.details_sex)
    private ImageView details_sex;

    @ViewInject(R.id.details_count)
    private TextView details_count;

    @ViewInject(R.id.details_star)
    private RatingBar details_star;

    @ViewInject(R.id.details_brief)
    private TextView details_brief;

    @ViewInject(R.id.details_usetime)
    private TextView details_usetime;

    @ViewInject(R.id.details_price)
    private TextView details_price;

    @ViewInject(R.id.details_content)
    private TextView details_content;

    @ViewInject(R.id.details_address)
    private TextView details_address;

    @ViewInject(R.id.details_length)
    private TextView details_length;

    // 获取的信息人才
    private WorkInfo people;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_ui_findpeople_details);

        ViewUtils.inject(this);

        init();
    }

    private void init() {

        // Every line below reads from people, so the intent must carry a WorkInfo under "people".
        people = (WorkInfo) getIntent().getSerializableExtra("people");
        // The photo is loaded at 80dp, converted to pixels.
        PicassoUtils.load(FindPeopleDetailsActivity.this, people.photo,DensityUtils.dip2px(80), details_photo);
        // "0"为男
        details_sex.setBackgroundResource(people.sex.equals("0") ? R.drawable.e_sex_man_icon : R.drawable.e_sex_woman_icon);
        details_name.setText(people.realname);
        details_count.setText("已接单 " + people.receivingcount);
        // star is text parsed with Float.valueOf, which throws on a non-numeric value.
        details_star.setRating(Float.valueOf(people.star));
        details_brief.setText(people.brief);
        details_usetime.setText(people.useTime);
        // For example, premoney "200" with unit "天" shows "200元/天".
        details_price.setText(people.premoney + "元/" + people.unit);
        details_content.setText(people.content);
        details_address.setText(people.address);
        // Distance is shown in kilometres as it comes, for example "距离3.5km".
        details_length.setText("距离" + people.length + "km");
    }

    @OnClick(R.id.titlebar_left)
    public void leftClick(View v) {
        finish();
    }

    // 进入出价页面
    @OnClick(R.id.details_btn)
    public void commitClick(View view) {
        // The bidding screen gets the post id under the key "workfindingId", along with the brief
        // and the pay unit.
        Bundle bundle = new Bundle();
        bundle.putString("brief", people.brief);
        bundle.putString("workfindingId", people.id);
        bundle.putString("unit", people.unit);
        ActivityUtils.startActivityAndFinish(this, FindCommonPriceActivity.class, bundle);
    }

    /*
     * 集合管理
     */
    @Override
    public void addActivity() {
        // Registers this screen in the App-wide activity collection.
        App.getInstance().addActivity(this);
    }


}
