/*
 * Shows the user's friends in a pageable list beside a map centred on the device's own position,
 * and opens navigation, panorama, track and location screens for a chosen friend. Requests go out
 * through FriendInterface and LocationInterface, and their results come back as EventBus events on
 * the main thread. A PagedList of users replaces or extends the adapter's rows according to
 * LOAD_TYPE and pageIndex. A FriendListLocationHistory is stored in mLocationHistory and,
 * depending on locationType, opens a dialog or the panorama screen. The map's load callback starts
 * the location flow: a permission check, then a LocationClient whose first fix centres the map, is
 * cached and uploaded, and stops the client.
 */
package com.elnorex.phonelocation.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.HistoryActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.activity.LocationActivity2;
import com.elnorex.phonelocation.activity.PanoramaActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.adapter.FriendAdapter;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.AddFriendDialog;
import com.elnorex.phonelocation.dialog.MapTipsDialog;
import com.elnorex.phonelocation.dialog.SelectFIrendPopupWindow;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.FriendListLocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.PermissionUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

/**
 * The fragment registers itself for clicks, refresh and load-more, map loading, location fixes and
 * adapter row actions, so all of these callbacks arrive in this one object.
 */
public class FriendFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, BaiduMap.OnMapLoadedCallback, BDLocationListener, FriendAdapter.OnFriendItemListener {

    /**
     * Starts at 0 and is set by the row menu: 1 makes the next friend location result open the
     * navigation tips dialog, and 2 makes it open the panorama screen. It is never reset, so every
     * later location result repeats the last chosen action.
     */
    private int locationType;
    private TextView tvCurrentText, tvAddress, tvNavigation, tvLocation, tvHistory, tvPanorama;
    private RecyclerView recycler;
    private SmartRefreshLayout swipeToLoadLayout;
    private boolean isFirstLoc = true;// 是否首次定位
    private BaiduMap mBaiduMap;
    private boolean isRequest = false;// 是否手动触发请求定位
    private LocationClient mLocClient;
    private LocationClientOption option;
    private TextureMapView mMapView = null;
    private TextView tvPhone;

    /**
     * The phone number is read back in initView, where a non-empty value opens the add-friend
     * dialog prefilled with it as soon as the view is built.
     */
    public static FriendFragment newInstance(String phoneNumber) {
        FriendFragment fragment = new FriendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);

        // EventBus delivers friend list and last-location results only while this fragment is
        // registered. It is unregistered in onDestroy, so a view built again keeps the registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        initView(view);
        // Requests the page held in pageIndex, which starts at 0; LOAD_TYPE decides later whether
        // the result replaces the rows or is appended to them.
        getData();
        return view;
    }

    public void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvCurrentText = view.findViewById(R.id.tvCurrentText);
        tvLocation = view.findViewById(R.id.tvLocation);
        tvHistory = view.findViewById(R.id.tvHistory);
        tvNavigation = view.findViewById(R.id.tvNavigation);
        tvPanorama = view.findViewById(R.id.tvPanorama);
        tvPhone = view.findViewById(R.id.tvPhone);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        mMapView = view.findViewById(R.id.mapView);
        tvLocation.setOnClickListener(this);
        tvNavigation.setOnClickListener(this);
        tvPanorama.setOnClickListener(this);
        tvHistory.setOnClickListener(this);
        // The fragment is the adapter's row listener, so its add and menu actions arrive in onAdd
        // and onMenu.
        adapter = new FriendAdapter(getContext());
        adapter.setOnFriendItemListener(this);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);//开启地图的定位图层
        mBaiduMap.setIndoorEnable(false);
        //设置地图状态改变完成地图加载的监听
        mBaiduMap.setOnMapLoadedCallback(this);
        // An empty or missing number opens nothing here; the dialog can still be opened blank
        // through onAdd.
        if (getArguments() != null) {
            String phoneNumber = getArguments().getString("phoneNumber");
            if (!TextUtils.isEmpty(phoneNumber)) {
                showAddDialog(phoneNumber);
            }
        }
    }

    @Override
    public void onAdd() {
        // When the free period needs payment and the LOCATION feature cannot be used from the
        // cache, the pay screen opens instead of the add dialog.
        if (FreeExpireHelp.isNeedPay() && !CacheUtils.canUse(FeatureEnum.LOCATION)) {
            startActivity(new Intent(getActivity(), PayActivity.class));
            return;
        }
        showAddDialog("");
    }

    @Override
    public void onMenu(View view, String phone) {
        // Location and track open their screens straight from the phone number. Navigation and
        // panorama first need the friend's last location, so they store the wanted action in
        // locationType and request it; the answer arrives later in lastLocation.
        new SelectFIrendPopupWindow(context)
                .setClickView(view)
                .setOnItemClickListener(new SelectFIrendPopupWindow.OnItemClickListener() {
                    @Override
                    public void onLocationClick() {
                        LocationActivity2.startIntent(context, phone);
                    }

                    @Override
                    public void onTrackClick() {
                        HistoryActivity.startIntent(context, phone, null);
                    }

                    @Override
                    public void onNavi() {
                        locationType = 1;
                        getFriendData(phone);
                    }

                    @Override
                    public void onPanorama() {
                        locationType = 2;
                        getFriendData(phone);
                    }
                })
                .show();
    }

    /**
     * Shows progress before sending the request; the reply arrives as a PagedList event in
     * friendEventBus, which hides it again.
     */
    private void getData() {
        showProgress();
        FriendInterface.friendList(new FriendListDto()
                .setPageIndex(pageIndex));
    }

    /**
     * Without a network a toast is shown and nothing is sent, so locationType keeps its new value
     * but no result follows.
     */
    private void getFriendData(String phone) {
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress();

        LocationInterface.friendListLastLocation(new LastLocationDto()
                .setOtherUserName(phone));
    }

    /**
     * Goes back to page 0 in replace mode. Pull-to-refresh and RequestFriendEvent both end up
     * here.
     */
    public void refresh() {
        LOAD_TYPE = REFRESH;
        pageIndex = 0;
        getData();
    }

    public void showAddDialog(String phoneNumber) {
        new AddFriendDialog(getActivity(), phoneNumber).show();
    }

    /**
     * All four buttons act on mLocationHistory, the last friend location received, so before any
     * result arrives these clicks do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvNavigation:
                if (mLocationHistory != null) {
                    new MapTipsDialog(getActivity()).setLatLng(new LatLng(mLocationHistory.getLatituide(), mLocationHistory.getLogituide())).show();
                }
                break;
            case R.id.tvLocation:
                if (mLocationHistory != null) {
                    LocationActivity2.startIntent(getActivity(), mLocationHistory.getUserName());
                }
                break;
            case R.id.tvHistory:
                if (mLocationHistory != null) {
                    HistoryActivity.startIntent(getActivity(), mLocationHistory.getUserName(), new LatLng(mLocationHistory.getLatituide(), mLocationHistory.getLogituide()));
                }
                break;
            case R.id.tvPanorama:
                if (mLocationHistory != null) {
                    PanoramaActivity.startIntent(getActivity(), new LatLng(mLocationHistory.getLatituide(), mLocationHistory.getLogituide()));
                }
                break;
        }
    }

    private FriendAdapter adapter;
    /**
     * pageIndex is zero-based; REFRESH and LOADMORE are the only two values LOAD_TYPE takes.
     */
    private int pageIndex = 0;
    private int REFRESH = 0;
    private int LOADMORE = 1;
    private int LOAD_TYPE = REFRESH;


    /**
     * Moves to the next page before requesting it, so the reply is treated as that page and
     * appended.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        LOAD_TYPE = LOADMORE;
        pageIndex += 1;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        refresh();
    }

    private FriendListLocationHistory mLocationHistory;

    /**
     * Receives the reply to friendListLastLocation. Storing it first lets the bottom buttons in
     * onClick act on the same friend afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void lastLocation(FriendListLocationHistory locationHistory) {
        hideProgress();
        mLocationHistory = locationHistory;
        initLocation(locationHistory);
    }

    /**
     * A null result opens nothing, and since lastLocation has already stored it, the bottom
     * buttons stay inactive until a non-null result arrives.
     */
    private void initLocation(FriendListLocationHistory locationHistory) {
        if (locationHistory != null) {
            if (locationType == 1) {
                new MapTipsDialog(context)
                        .setLatLng(new LatLng(locationHistory.getLatituide(), locationHistory.getLogituide())).show();
            } else if (locationType == 2) {
                PanoramaActivity.startIntent(context, new LatLng(locationHistory.getLatituide(), locationHistory.getLogituide()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent event) {
        refresh();
    }

    /**
     * A null list only hides the progress; the refresh or load-more indicator is then left
     * running.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(PagedList<UserVO> userVOPagedList) {
        hideProgress();
        if (userVOPagedList != null) {
            // Load more stays enabled while the current page is below the last page index. With 3
            // total pages, pages 0 and 1 allow more and page 2 does not.
            swipeToLoadLayout.setEnableLoadMore(pageIndex < (userVOPagedList.getTotalPages() - 1));
            if (LOAD_TYPE == REFRESH) {
                adapter.setDatas(userVOPagedList.getContent());
                swipeToLoadLayout.finishRefresh();
            } else {
                // Appending in place and notifying only the new range keeps the rows already
                // shown. For example, 20 rows plus a page of 10 gives start 20 and a count of 10.
                int start = adapter.getDatas().size();
                adapter.getDatas().addAll(userVOPagedList.getContent());
                int end = adapter.getDatas().size();
                adapter.notifyItemRangeInserted(start, end - start);
                swipeToLoadLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so no friend or location event reaches the
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        // A client still waiting for its first fix is stopped with the map.
        if (mLocClient != null) mLocClient.stop();
        mMapView.onDestroy();
    }

    /**
     * Location starts only after the map has loaded, so the first fix can move the camera. Below
     * API 23 permissions are granted at install time, so the client starts straight away.
     */
    @Override
    public void onMapLoaded() {
        mapConfig();
        if (Build.VERSION.SDK_INT >= 23) {
            verifyPermissions();
        } else {
            initLocationSdk();
        }
    }

    /**
     * 隐藏地图上的缩放控件
     */
    private void mapConfig() {
        // Hides the map view's child at index 1 when it is an image or zoom control, then also
        // turns off the built-in zoom controls.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
    }

    /**
     * Builds a high-accuracy client with GPS, a 1000 ms scan span, altitude and address, and
     * registers this fragment as its listener. Each call creates a new client, and the one left in
     * mLocClient is the one stopped later.
     */
    public void initLocationSdk() {
        mLocClient = new LocationClient(context.getApplicationContext());
        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd0911");
        option.setOpenGps(true);
        option.setScanSpan(1000);
        option.setIsNeedAltitude(true);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(this);

        // Shows the device's position on the map in normal mode, with direction enabled and no
        // custom marker.
        MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfiguration(configuration);

        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocClient.start();

    }

    /**
     * Request code matched in onRequestPermissionsResult to recognise this fragment's own location
     * request.
     */
    private static final int REQUEST_LOCATION = 100;//定位权限请求
    private static final String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * The client starts only when both coarse and fine location are granted; if either is missing,
     * both are requested together.
     */
    public void verifyPermissions() {

        // Check if we have location permission
        int permissionCoarse = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionFine = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionCoarse == PackageManager.PERMISSION_GRANTED && permissionFine == PackageManager.PERMISSION_GRANTED) {
            initLocationSdk();
        } else {
            requestPermissions();
        }
    }

    /**
     * When neither permission needs a rationale, the request goes out directly. Otherwise an
     * explanation dialog comes first, and declining it finishes the host activity. The fragment's
     * own requestPermissions is used so that the answer returns to this fragment.
     */
    private void requestPermissions() {

        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            // 没有授权，直接请求权限
            requestPermissions(PERMISSIONS_LOCATION, REQUEST_LOCATION);
        } else {
            // 先向用户说明原因，再请求权限
            showAlertDialog("权限申请", "感谢使用，为了您更好的使用体验，请授予应用获取位置的权限，否则您可能无法正常使用，谢谢您的支持。",
                    (dialog, which) -> {
                        // 没有授权，直接请求权限
                        requestPermissions(PERMISSIONS_LOCATION, REQUEST_LOCATION);
                    },
                    (dialog, which) -> getActivity().finish());
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The client starts only when PermissionUtils.verifyPermissions accepts the grant results;
        // otherwise location stays off and the user is not asked again here.
        if (requestCode == REQUEST_LOCATION)//请求定位权限
        {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                initLocationSdk();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {

        // Fixes that are null, or that arrive without a map view, are ignored.
        if (null == location || mMapView == null) {
            return;
        }
        showLocation(location);

    }

    /**
     * Only the first fix, or one marked by isRequest, centres the camera at zoom 18.5 and writes
     * the address. Every handled fix is cached and uploaded.
     */
    private void showLocation(BDLocation currentLoc) {

        //首次定位或请求定位时移动地图
        if (isFirstLoc || isRequest) {
            //将地图移到到当前的位置
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude())).zoom(18.5f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            if (isFirstLoc)
                isFirstLoc = false;
            isRequest = false;

            tvAddress.setText(currentLoc.getAddrStr());
        }
        // Each fix is kept as the cached position and sent so that friends can see it.
        CacheInteracter interacter = new CacheInteracter(context);
        interacter.setLatitude(currentLoc.getLatitude());
        interacter.setLongitude(currentLoc.getLongitude());
        LocationInterface.addLocation(new AddLocationDto().setLatitude(currentLoc.getLatitude())
                .setLongitude(currentLoc.getLongitude()).setAddress(currentLoc.getAddrStr()));
        // Stopping here ends the 1000 ms updates after a single handled fix, so another fix needs
        // the client to be started again.
        mLocClient.stop();
    }
}
