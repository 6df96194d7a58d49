/*
 * Shows the last reported position of one phone number on a Baidu map. initView reads the number
 * from the intent, sets up the map and sends a LastLocationDto query through LocationInterface.
 * The reply comes back as a LocationHistory EventBus event: initLocation checks it, then
 * showLocation centres the map, places a marker and fills the info card. Showing and hiding
 * progress goes through a static UIHandler that holds the activity weakly, and onDestroy clears
 * its queue and drops it. The buttons re-centre the map or open the panorama or navigation screen,
 * and a menu item repeats the query.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.dialog.MapTipsDialog;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

public class LocationActivity2 extends BaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, PanoramaViewListener {
  /**
   * These are the message codes that UIHandler switches on.
   */
  public static final int SHOW_PROGRESS = 3;
  public static final int HIDE_PROGRESS = 4;
  public static final int UNFIND_ADDRESS = 8;
  /**
   * Despite its name, EXTRA_BEAN carries the phone number as a plain string.
   */
  public static final String EXTRA_BEAN = "extra_bean";
  public static final String EXTRA_NAME = "extra_name";
  private MapView mMapView = null; // 地图View
  /**
   * Point shown on the map, taken from an accepted reply. It is null until then, and the
   * re-centre, panorama, navigation and history actions all use it.
   */
  private LatLng textOverlayLatLng;
  private BaiduMap mBaiduMap;
  private LinearLayout llContainer;
  private TextView tvPhone, tvAddress;
  private CardView cvContainer;
  /**
   * Last accepted reply. showLocation draws the marker and card only when this is set.
   */
  private LocationHistory locationBean;
  private String phoneNumber;
  private ImageView ivBack;

  public static void startIntent(Context context, String phoneNumber) {
    Intent starter = new Intent(context, LocationActivity2.class);
    // initView reads this same extra back and uses it as the number queried.
    starter.putExtra(EXTRA_BEAN, phoneNumber);
    context.startActivity(starter);
  }

  /**
   * Created first in initView so that getLocationData can post to it. It is null after onDestroy,
   * and showLocation uses that to tell the activity is gone.
   */
  private UIHandler uiHandler;

  @Override
  protected int layoutId() {
    return R.layout.activity_location;
  }

  @Override
  public void onCustomMarkerClick(String s) {

  }

  @Override
  public void onDescriptionLoadEnd(String s) {

  }

  @Override
  public void onLoadPanoramaBegin() {

  }

  @Override
  public void onLoadPanoramaEnd(String s) {
    // The Runnable is empty, so finishing a panorama load has no visible effect.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
      }
    });
  }

  @Override
  public void onLoadPanoramaError(String s) {
    // runOnUiThread makes sure the toast is shown from the main thread, whichever thread reports
    // the error.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(LocationActivity2.this, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override
  public void onMessage(String s, int i) {

  }

  @Override
  public void onMoveEnd() {

  }

  @Override
  public void onMoveStart() {

  }

  @Override
  public void initView() {
    uiHandler = new UIHandler(this);
    EventBus.getDefault().register(this);
    showBack();
    setTitle("定位位置");
    llContainer = findViewById(R.id.ll);
    tvPhone = findViewById(R.id.tvPhone);
    tvAddress = findViewById(R.id.tvAddress);
    cvContainer = findViewById(R.id.cvContainer);
    ivBack = findViewById(R.id.ivBack);
    if (getIntent() != null) {
      phoneNumber = getIntent().getStringExtra(EXTRA_BEAN);
    }
    ivBack.setOnClickListener(this);
    findViewById(R.id.llAgainLocation).setOnClickListener(this);
    findViewById(R.id.llPanorama).setOnClickListener(this);
    mMapView = findViewById(R.id.bmapView);
    mBaiduMap = mMapView.getMap();
    // 关闭定位图层
    mBaiduMap.setMyLocationEnabled(false);
    mBaiduMap.setIndoorEnable(false);
    mBaiduMap.setOnMapLoadedCallback(this);
    mBaiduMap.setOnMapStatusChangeListener(this);
    // The query is sent only after the handler, the views and the map listeners are in place.
    getLocationData();
  }

  private void getLocationData() {
    // Without a network the activity closes before any request or progress message is sent.
    if (!NetUtil.isNetWorkAvailable(this)) {
      Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    uiHandler.sendEmptyMessage(SHOW_PROGRESS);
    LocationInterface.lastLocation(new LastLocationDto().setOtherUserName(phoneNumber));
  }

  /**
   * A reply is accepted only when both coordinates are strictly positive. A null reply, or one
   * with latitude 0 or a negative longitude, keeps the earlier marker and shows a toast instead.
   */
  private void initLocation(LocationHistory bean) {
    if (bean != null && bean.getLatituide() > 0 && bean.getLogituide() > 0) {
      locationBean = bean;
      textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());
      showLocation();
    } else {
      Toast.makeText(context, "抱歉，没有该号码位置信息！", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onClick(View v) {
    // super.onClick is not called here, so only these four ids react. tvNavigation passes the
    // current point, which is still null if no reply has been accepted.
    switch (v.getId()) {
      case R.id.ivBack:
        finish();
        break;
      case R.id.llPanorama:
        panoramaClick(v);
        break;
      case R.id.llAgainLocation:
        againLocation();
        break;
      case R.id.tvNavigation:
        new MapTipsDialog(this).setLatLng(textOverlayLatLng).show();
        break;
      default:
        break;
    }
  }

  /**
   * 重新定位
   */
  private void againLocation() {
    // Does nothing until a point is known or while the map is missing.
    if (textOverlayLatLng == null || mBaiduMap == null) {
      return;
    }
    MapStatus.Builder builder = new MapStatus.Builder();
    builder.target(textOverlayLatLng).zoom(18.5f);

    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
  }

  /**
   * Progress is hidden whether or not the reply was accepted. The hide goes through the handler,
   * so it runs on a later pass of the main loop.
   */
  @Subscribe(threadMode = ThreadMode.MainThread)
  public void lastLocation(LocationHistory bean) {
    initLocation(bean);
    uiHandler.sendEmptyMessage(HIDE_PROGRESS);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_refresh, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Refreshing sends a new query with the same number, and a reply that is accepted replaces the
    // marker.
    if (id == R.id.menu_refresh) {
      // Refreshing sends a new query; a reply that is accepted replaces the marker.
      getLocationData();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mMapView.onSaveInstanceState(outState);
  }

  private void mapConfig() {
    // Hides the map's second child when it is an image or a zoom control, then turns zoom controls
    // off once the map has loaded.
    View child = mMapView.getChildAt(1); // 隐藏地图图标或缩放控件
    if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
      child.setVisibility(View.INVISIBLE);
    }
    mMapView.showZoomControls(false);
  }

  @Override
  public void onMapLoaded() {
    mapConfig();
  }

  @Override
  protected void onResume() {
    // The map view is resumed before super here and paused before super in onPause.
    mMapView.onResume();
    super.onResume();
  }

  @Override
  protected void onPause() {
    mMapView.onPause();
    super.onPause();
  }

  private void showLocation() {
    // After onDestroy the handler is null, so a late reply does not touch the destroyed map or
    // views.
    if (uiHandler == null) return;
    CacheInteracter interacter = new CacheInteracter(this);
    // initLocation only passes positive coordinates, so this cached-position fallback does not
    // replace a point that was accepted.
    if (textOverlayLatLng == null || textOverlayLatLng.latitude == 0 || textOverlayLatLng.longitude == 0) {
      textOverlayLatLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
    }
    MapStatus.Builder builder = new MapStatus.Builder();
    builder.target(textOverlayLatLng).zoom(18.5f);
    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    // Without an accepted reply the camera still moves, but no marker or card is shown.
    if (locationBean == null) return;
    String userName = locationBean.getUserName();
    Timestamp locationTime = locationBean.getLocationTime();
    if (locationTime != null && locationTime.getTime() != 0) {
      TimeUtils.convertTime(locationTime.getTime(), "MM-dd HH:mm");
    }
    // 构建Marker图标
    BitmapDescriptor bitmap = BitmapDescriptorFactory
      .fromResource(R.mipmap.map_location_icon);
    // 构建MarkerOption，用于在地图上添加Marker
    MarkerOptions option = new MarkerOptions().position(textOverlayLatLng).icon(bitmap);
    // The marker of an earlier reply is cleared first.
    mBaiduMap.clear();
    // 在地图上添加Marker，并显示
    mBaiduMap.addOverlay(option);
    // The info card becomes visible only after a marker has been placed, so it always matches the
    // marker.
    tvPhone.setText(userName);
    tvAddress.setText(locationBean.getAddress());
    cvContainer.setVisibility(View.VISIBLE);
  }

  /**
   * 跳转至全景界面
   */
  public void panoramaClick(View view) {
    // The current point may be null if no reply has been accepted yet.
    PanoramaActivity.startIntent(this, textOverlayLatLng);
  }

  /**
   * 跳转至历史轨迹界面
   */
  public void historyClick(View view) {
    // Hands the number and the current point to HistoryActivity, which falls back to the cached
    // position if the point is null or zero.
    HistoryActivity.startIntent(this, phoneNumber, textOverlayLatLng);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
    mMapView.onDestroy();
    // Pending progress messages are dropped, and nulling the handler makes showLocation return
    // early from then on.
    if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
    uiHandler = null;
  }

  @Override
  public void onMapStatusChangeStart(MapStatus mapStatus) {

  }

  @Override
  public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

  }

  @Override
  public void onMapStatusChange(MapStatus mapStatus) {

  }

  @Override
  public void onMapStatusChangeFinish(MapStatus mapStatus) {

  }

  /**
   * Being static, with only a weak reference, the handler does not keep a finished activity alive.
   * A message that arrives after the activity has been collected is ignored.
   */
  private static class UIHandler extends Handler {
    WeakReference<LocationActivity2> weakReference;

    private UIHandler(LocationActivity2 activity) {
      weakReference = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      LocationActivity2 activity = weakReference.get();
      if (activity == null) {
        return;
      }
      switch (msg.what) {
        case SHOW_PROGRESS:
          activity.showProgress();
          break;
        case HIDE_PROGRESS:
          activity.hideProgress();
          break;
        case UNFIND_ADDRESS:
          T.showShort(activity, "无法找到该号码归属地！");
          break;
        default:
          break;
      }
    }
  }
}
