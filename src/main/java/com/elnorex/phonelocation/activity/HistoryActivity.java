/*
 * Shows one phone number's recorded track for a chosen day on a Baidu map. initView reads the
 * number and an optional starting point from the launching intent, centres the map on that point
 * or on the cached position, and asks HistoryInterface for today's history. The reply arrives
 * later as an EventBus event on the main thread and is drawn as a polyline with start and end
 * markers, with the camera placed between them. The three day tabs repeat the query for their own
 * day and store their label in mDay, which is used for the empty-result message.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.HistoryInterface;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史轨迹
 *
 */
public class HistoryActivity extends BaseActivity implements
    BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {

  // 电话号码
  private String phoneNumber;
  /**
   * Starting centre passed by the caller. It may be null, and showLocation replaces a missing
   * point or one with a zero coordinate.
   */
  private LatLng latLng;

  private MapView mMapView = null; // 地图View
  private BaiduMap mBaiduMap;

  /**
   * Label of the selected tab, inserted into the "no record" toast. setTabSelected sets it, so a
   * tab must be selected before a query whose reply may be empty.
   */
  private String mDay = "今天";

  /**
   * The extra keys must match those read in initView. latLng travels as a Parcelable and may be
   * null.
   */
  public static void startIntent(Context context, String phoneNumber, LatLng latLng) {
    Intent starter = new Intent(context, HistoryActivity.class);
    starter.putExtra("phoneNumber", phoneNumber);
    starter.putExtra("latLng", latLng);
    context.startActivity(starter);
  }

  @Override
  public void initView() {
    // Registering here lets historyEvent receive replies, and onDestroy unregisters.
    EventBus.getDefault().register(this);
    showBack();
    setTitle("历史轨迹");
    if (getIntent() != null) {
      phoneNumber = getIntent().getStringExtra("phoneNumber");
      latLng = getIntent().getParcelableExtra("latLng");
    }
    tvToday = findViewById(R.id.tvToday);
    tvYesterday = findViewById(R.id.tvYesterday);
    tvDate = findViewById(R.id.tvDate);
    // The third tab is labelled with a date from TimeUtils rather than a fixed word, and
    // setTabSelected(2) copies that label into mDay.
    tvDate.setText(TimeUtils.getMonthAndDay(-2));
    // 地图初始化
    mMapView = findViewById(R.id.bmapView);
    mBaiduMap = mMapView.getMap();
    // 关闭定位图层
    mBaiduMap.setMyLocationEnabled(false);
    mBaiduMap.setIndoorEnable(false);
    mBaiduMap.setOnMapLoadedCallback(this);
    mBaiduMap.setOnMapStatusChangeListener(this);

    tvDate.setOnClickListener(this);
    tvYesterday.setOnClickListener(this);
    tvToday.setOnClickListener(this);
    findViewById(R.id.ivBack).setOnClickListener(v -> finish());
    // Selecting "today" before the first query makes mDay name the same day that is fetched below.
    setTabSelected(0);
    showLocation();
    getLocationData(TimeUtils.getMonthAndDayTimeFormat(0));
  }

  /**
   * Without a network the activity closes at once and no request is sent. Otherwise the progress
   * indicator stays up until historyEvent hides it.
   */
  private void getLocationData(String day) {
    if (!NetUtil.isNetWorkAvailable(this)) {
      Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    showProgress();
    HistoryInterface.history(new QueryLocationHistoryDto().setDay(day).setOtherUserName(phoneNumber));
  }

  /**
   * A null point, or one with a zero latitude or longitude, falls back to the position held by
   * CacheInteracter. The camera then animates there at zoom 18.5.
   */
  private void showLocation() {
    CacheInteracter interacter = new CacheInteracter(this);
    if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
      latLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
    }
    MapStatus.Builder builder = new MapStatus.Builder();
    builder.target(latLng).zoom(18.5f);
    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
  }

  /**
   * EventBus delivers each posted List<LocationHistory> here on the main thread. Progress is
   * hidden even for a null list, which draws nothing and leaves the previous track on the map.
   */
  @Subscribe(threadMode = ThreadMode.MainThread)
  public void historyEvent(List<LocationHistory> bean) {
    hideProgress();
    if (bean != null) {
      showHistory(bean);
    }
  }

  /**
   * Tab n is selected and then queried with getMonthAndDayTimeFormat(n), so today, yesterday and
   * the date tab use 0, 1 and 2. super.onClick runs first so the base class can handle its own
   * views.
   */
  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.tvToday:
        setTabSelected(0);
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(0));
        break;
      case R.id.tvYesterday:
        setTabSelected(1);
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(1));
        break;
      case R.id.tvDate:
        setTabSelected(2);
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(2));
        break;
      default:
        break;
    }
  }

  private TextView tvToday, tvYesterday, tvDate;

  /**
   * Exactly one tab gets the selected background. An index outside 0 to 2 changes nothing,
   * including mDay.
   */
  private void setTabSelected(int index) {
    switch (index) {
      case 0:
        tvToday.setBackgroundResource(R.drawable.history_tab_selected_background);
        tvYesterday.setBackgroundResource(R.drawable.history_tab_details_background);
        tvDate.setBackgroundResource(R.drawable.history_tab_details_background);
        mDay = tvToday.getText().toString();
        break;
      case 1:
        tvToday.setBackgroundResource(R.drawable.history_tab_details_background);
        tvYesterday.setBackgroundResource(R.drawable.history_tab_selected_background);
        tvDate.setBackgroundResource(R.drawable.history_tab_details_background);
        mDay = tvYesterday.getText().toString();
        break;
      case 2:
        tvToday.setBackgroundResource(R.drawable.history_tab_details_background);
        tvYesterday.setBackgroundResource(R.drawable.history_tab_details_background);
        tvDate.setBackgroundResource(R.drawable.history_tab_selected_background);
        mDay = tvDate.getText().toString();
        break;
      default:
        break;
    }
  }

  /**
   * Records are converted in list order, which is the order in which the polyline joins them.
   */
  private void showHistory(List<LocationHistory> bean) {
    if (bean != null) {
      List<LatLng> latLngList = new ArrayList<>();
      for (LocationHistory history : bean) {
        latLngList.add(new LatLng(history.getLatituide(), history.getLogituide()));
      }
      addLineOption(latLngList);
    }
  }

  @Override
  protected int layoutId() {
    return R.layout.activity_history;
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
   * The map view saves its own state into the same bundle.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mMapView.onSaveInstanceState(outState);
  }

  /**
   * Hides the map's second child view when it is an image or a zoom control, then turns zoom
   * controls off. It runs from onMapLoaded, after the map has finished loading.
   */
  private void mapConfig() {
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
    // The map view is resumed before super here and paused before super in onPause, keeping it in
    // step with the activity.
    mMapView.onResume();
    super.onResume();
  }

  @Override
  protected void onPause() {
    mMapView.onPause();
    super.onPause();
  }

  //画线
  private void addLineOption(List<LatLng> latLngList) {
    // 清除地图覆盖物
    mBaiduMap.clear();
    // The map has already been cleared, so an empty reply leaves it blank and shows a toast naming
    // the selected day.
    if (latLngList == null || latLngList.size() == 0) {
      Toast.makeText(context, "没有找到" + mDay + "历史轨迹记录", Toast.LENGTH_LONG).show();
      return;
    }
    // A failure while building or adding the polyline is only logged, and the markers are still
    // added below.
    try {
      PolylineOptions options = new PolylineOptions()
          .width(13)
          .color(getResources().getColor(R.color.colorPrimaryDark)).points(latLngList);
      Polyline polyline = (Polyline) mBaiduMap.addOverlay(options);
      polyline.setZIndex(3);
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
    // The start marker is the first record and the end marker is the last. With a single record
    // both markers sit on one point, the distance is 0 and the zoom is 20.
    LatLng start = latLngList.get(0);

    BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_history_location);
    MarkerOptions startMarker = new MarkerOptions().position(start)
        .icon(startIcon).zIndex(8).draggable(true);
    LatLng end = latLngList.get(latLngList.size() - 1);
    BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red);
    MarkerOptions endMarker = new MarkerOptions().position(end)
        .icon(endIcon).zIndex(8).draggable(true);
    mBaiduMap.addOverlay(startMarker);
    mBaiduMap.addOverlay(endMarker);
    double startLat = start.latitude;
    double startLng = start.longitude;
    double endLat = end.latitude;
    double endLng = end.longitude;
    // The centre is the plain mean of the coordinates. For example, a start of (30.0, 120.0) and
    // an end of (30.2, 120.4) give (30.1, 120.2).
    double centerLat = (startLat + endLat) / 2;
    double centerLng = (startLng + endLng) / 2;
    LatLng center = new LatLng(centerLat, centerLng);
    // 按起终点距离选择缩放级别
    int[] distances = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000,
        2000, 1000, 500, 100, 50, 20, 0};
    // i counts the table entries that are at least the start-to-end distance in metres, and the
    // zoom is i + 3. For example, 3000 m passes 10 entries, giving zoom 13. A distance over
    // 2,000,000 m gives zoom 3, and 0 m gives zoom 20.
    int distance = (int) DistanceUtil.getDistance(start, end);
    int i = 0;
    while (i < distances.length && distances[i] >= distance) {
      i++;
    }

    // One animation moves the camera to the midpoint and applies the zoom chosen from the table
    // together.
    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(center, i + 3);
    mBaiduMap.animateMapStatus(mapStatusUpdate);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering stops later replies from reaching a destroyed activity.
    EventBus.getDefault().unregister(this);
    // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
    mMapView.onDestroy();
  }
}
