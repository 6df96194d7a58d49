/*
 * Shows a street-view panorama for one coordinate. startIntent passes a LatLng extra, and onCreate
 * initializes the panorama SDK manager. initView reads the extra, sets the view to middle image
 * quality and calls showPanoramaView. That method falls back to the cached location when the extra
 * is absent or has a zero coordinate, converts the point and loads it only when a network is
 * available. Load callbacks switch the view's visibility on the UI thread, and onDestroy releases
 * the view.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.util.NetUtil;

public class PanoramaActivity extends BaseActivity implements PanoramaViewListener {

    private PanoramaView mPanoramaView;

    private LatLng mLatlng;

    /**
     * LatLng travels as a Parcelable extra under "latLng", the key initView reads back.
     */
    public static void startIntent(Context context, LatLng latLng) {
        Intent i = new Intent(context, PanoramaActivity.class);
        i.putExtra("latLng", latLng);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The manager is created only when isIllegalPanoSDKUser returns false. This runs before
        // super.onCreate, so it comes ahead of the base class's own creation steps. The permission
        // callback ignores its state code.
        if (!BMapManager.isIllegalPanoSDKUser()) {
            BMapManager bMapManager = new BMapManager(getApplicationContext());
            bMapManager.init(new MKGeneralListener() {
                @Override
                public void onGetPermissionState(int i) {
                }
            });
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        showBack();
        setTitle("街景");
        if (getIntent() != null) {
            mLatlng = getIntent().getParcelableExtra("latLng");
        }
        // 获取全景图像view
        mPanoramaView = findViewById(R.id.panorama);
        // 设置全景图像view的加载精度
        mPanoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);

        // 设置监听
        mPanoramaView.setPanoramaViewListener(this);

        showPanoramaView();
    }

    private void showPanoramaView() {
        // A point such as (0.0, 116.4) also counts as missing, because either coordinate being
        // exactly 0.0 triggers the fallback to CacheInteracter's stored latitude and longitude.
        if (mLatlng == null|| mLatlng.latitude==0.0|| mLatlng.longitude==0.0) {
            CacheInteracter mCacheInteracter = new CacheInteracter(context);
            mLatlng = new LatLng(mCacheInteracter.getLatitude(), mCacheInteracter.getLongitude());
        }

        //将火星坐标系转为全景图经纬度坐标系
        CoordinateConverter converter = new CoordinateConverter();
        // Input is treated as the COMMON coordinate type, and convert returns a new LatLng that is
        // used in place of mLatlng.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(mLatlng);
        LatLng desLatLng = converter.convert();
        double latitude = desLatLng.latitude;
        double longitude = desLatLng.longitude;

        if (NetUtil.isNetWorkAvailable(this)) {
            // setPanorama takes longitude before latitude, the reverse of LatLng's field order.
            mPanoramaView.setPanorama(longitude, latitude);
            mPanoramaView.setVisibility(View.VISIBLE);
        } else {
            mPanoramaView.setVisibility(View.GONE);
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_panorama;
    }

    /**
     * 全景图view关联的activity被销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPanoramaView != null) {
            mPanoramaView.destroy();
        }
    }


    /**
     * 全景图画面移动开始回调接口
     */
    @Override
    public void onMoveStart() {

    }

    /**
     * 全景图画面移动结束回调接口
     */
    @Override
    public void onMoveEnd() {

    }

    /**
     * 全景图描述信息加载完毕回调接口
     */
    @Override
    public void onDescriptionLoadEnd(String arg0) {

    }

    /**
     * 全景图加载开始回调接口
     */
    @Override
    public void onLoadPanoramaBegin() {
    }

    /**
     * 全景图加载完毕回调接口
     */
    @Override
    public void onLoadPanoramaEnd(String arg0) {


        // The visibility change is posted to the UI thread before it touches the view, because
        // view changes belong on the main thread.
        runOnUiThread(new Runnable() {
            public void run() {
                mPanoramaView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * 全景图加载出错结果回调接口
     */
    @Override
    public void onLoadPanoramaError(String arg0) {
        runOnUiThread(new Runnable() {
            public void run() {
                // INVISIBLE keeps the view's layout space, unlike the GONE used when offline.
                mPanoramaView.setVisibility(View.INVISIBLE);
                Toast.makeText(PanoramaActivity.this.context, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * 全景自定义Marker点击事件调用
     */

    @Override
    public void onCustomMarkerClick(String arg0) {

    }

    /**
     * SDK内部消息回调接口
     */

    @Override
    public void onMessage(String arg0, int arg1) {

    }
}
