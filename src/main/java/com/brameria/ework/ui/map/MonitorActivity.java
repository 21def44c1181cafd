/*
 * Shows a map at zoom 14 with one marker per user in a list filled in onCreate, each marker drawn
 * from an inflated layout holding the user's photo. initOverlay adds each marker right away with
 * the default or placeholder image. For users with a photo URL, it redraws that marker from the
 * same view once Picasso finishes loading. markers and userInfos share indexes, which is how a
 * load callback finds its marker. Every BitmapDescriptor created is kept so that onDestroy can
 * recycle it.
 */
package com.brameria.ework.ui.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.brameria.ework.R;
import com.brameria.ework.bean.UserInfo;
import com.brameria.ework.bean.order.OrderInfo;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MonitorActivity extends BaseActivity {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    List<UserInfo> userInfos;
    List<Marker> markers;
    List<BitmapDescriptor> bitmapDescriptors;
    OrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_ui_order_monitor);
        mMapView = (MapView) findViewById(R.id.navigation_map);
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        // Injection here only wires the @OnClick handler, since the map view is looked up
        // directly.
        ViewUtils.inject(this);

        bitmapDescriptors = new ArrayList<>();

        userInfos = new ArrayList<>();
        markers = new ArrayList<>();

        // Four users at fixed coordinates. The second and fourth have a photo URL, while the first
        // and third get the default image.
        UserInfo userInfo1 = new UserInfo();
        userInfo1.lat = 39.963175;
        userInfo1.lon = 116.400244;

        userInfos.add(userInfo1);

        UserInfo userInfo2 = new UserInfo();
        userInfo2.lat = 39.942821;
        userInfo2.lon = 116.369199;
        userInfo2.photo = "http://p2.gexing.com/touxiang/20120802/0922/5019d66eef7ed_200x200_3.jpg";
        userInfos.add(userInfo2);

        UserInfo userInfo3 = new UserInfo();
        userInfo3.lat = 39.939723;
        userInfo3.lon = 116.425541;

        userInfos.add(userInfo3);

        UserInfo userInfo4 = new UserInfo();
        userInfo4.lat = 39.906965;
        userInfo4.lon = 116.401394;
        userInfo4.photo = "http://p2.gexing.com/touxiang/20120802/0922/5019d66eef7ed_200x200_3.jpg";
        userInfos.add(userInfo4);

        initOverlay();
    }

    /**
     * Must run after userInfos is filled and the map exists. Calling it again adds a second set of
     * markers.
     */
    public void initOverlay() {
        for (int i = 0; i < userInfos.size(); i++) {
            UserInfo userInfo = userInfos.get(i);
            View viewA = LayoutInflater.from(this).inflate(R.layout.e_map_user_marker, null);
            ImageView img_header = (ImageView) viewA.findViewById(R.id.img_header);
            if (TextUtils.isEmpty(userInfo.photo)) {
                img_header.setImageResource(R.drawable.e_default_photo_circle);
            } else {
                // index is captured so the callback can update the marker created for this same
                // user.
                final int index = i;
                // The photo is loaded at the marker's image size, as the view is never laid out.
                // It usually arrives after the marker is added, and the marker's icon is then
                // drawn again from the view; from the memory cache it arrives at once, before the
                // marker exists, and the first icon below already shows it.
                Picasso.with(this).load(userInfo.photo).placeholder(R.drawable.e_default_photo_shape)
                        .resize(DensityUtils.dip2px(40), DensityUtils.dip2px(40)).centerCrop().tag(this)
                        .into(img_header, new Callback() {
                            @Override
                            public void onSuccess() {
                                if (index < markers.size()) {
                                    // fromView renders the view as it is now, so a new descriptor
                                    // is made and kept for recycling rather than reusing bdA.
                                    BitmapDescriptor bdB = BitmapDescriptorFactory.fromView(viewA);
                                    bitmapDescriptors.add(bdB);
                                    markers.get(index).setIcon(bdB);
                                }
                            }

                            @Override
                            public void onError() {
                            }
                        });
            }
            // The descriptor snapshots viewA at this moment, showing whatever image it holds now.
            BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(viewA);
            bitmapDescriptors.add(bdA);
            LatLng llA = new LatLng(userInfo.lat, userInfo.lon);
            OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA);
            // Markers are appended in loop order, so markers.get(i) belongs to userInfos.get(i).
            Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
            markers.add(marker);
        }
    }

    @Override
    public void onPause() {
        // The MapView is forwarded each pause, resume and destroy event of the activity.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A photo still loading no longer redraws a marker.
        Picasso.with(this).cancelTag(this);
        mMapView.onDestroy();
        super.onDestroy();
        // Every descriptor created, including replaced marker icons, is recycled here once the map
        // view has been destroyed.
        for (int i = 0; i < bitmapDescriptors.size(); i++) {
            bitmapDescriptors.get(i).recycle();
        }
    }

    @OnClick(R.id.left_btn)
    public void leftClick(View v) {
        finish();
    }
}
