/*
 * Looks up where a phone number is registered and marks that city on a Baidu map. getLocationData
 * checks the network and validates the number, then reads province, city, area and carrier type
 * from NumberAddressDao and fills a result card. findLatLngFromPhoneAddress then geocodes the city
 * through the Baidu geocoder over HTTP on a worker thread. Results, progress changes and failures
 * return through UIHandler on the main thread. There, initLocation and showLocation centre the map
 * and add a marker. locationBean and textOverlayLatLng are written by both the worker thread and
 * those main-thread methods.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.elnorex.ad.utils.HttpUtil;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.NumberAddressBean;
import com.elnorex.phonelocation.bean.PhoneAddressBean;
import com.elnorex.phonelocation.help.NumberAddressDao;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

public class AddressFragment extends BaseFragment {
    private NumberAddressBean numberAddressBean;
    private BaiduMap mBaiduMap;
    private UIHandler uiHandler;
    private TextView tvAddress;
    private TextView tvSIMType;
    private TextView tvName;
    private TextView tvArea;
    private AppCompatAutoCompleteTextView etPhone;
    private TextView tvLocationQuery;
    private LocationHistory locationBean;
    private LatLng textOverlayLatLng;
    private TextView tvPhone;
    private TextView tvAreaText;
    private TextView tvAddressText;
    private TextView tvSIMTypeText;
    private CardView cvContainer;
    private TextureMapView mapView;
    /**
     * Message codes for UIHandler.handleMessage; each one selects a UI action on the main thread.
     */
    public static final int SHOW_PROGRESS = 3;
    public static final int HIDE_PROGRESS = 4;
    public static final int SHOW_LOCATION = 5;
    public static final int UNFIND_ADDRESS = 8;
    private String phoneNumber;


    /**
     * The number is stored under the "phoneNumber" key and read back in initView, which queries at
     * once if it is not empty.
     */
    public static AddressFragment newInstance(String phoneNumber) {
        AddressFragment fragment = new AddressFragment();
        Bundle bundle=new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        mapView = getView(view,R.id.bmapView);
        tvAddress = getView(view,R.id.tvAddress);
        tvName = getView(view,R.id.tvName);
        tvSIMType = getView(view,R.id.tvSIMType);
        tvArea = getView(view,R.id.tvArea);
        tvLocationQuery = getView(view,R.id.tvLocationQuery);
        cvContainer = getView(view,R.id.cvContainer);
        tvPhone = getView(view,R.id.tvPhone);
        tvAddressText = getView(view,R.id.tvAddressText);
        tvAreaText = getView(view,R.id.tvAreaText);
        tvSIMTypeText = getView(view,R.id.tvSIMTypeText);
        etPhone = getView(view,R.id.etPhone);
        mBaiduMap = mapView.getMap();
        // Created during view setup, so it binds to the looper of the thread that runs
        // onCreateView, and its messages run there.
        uiHandler = new UIHandler(this);
        // Hides the map view's child at index 1 only when it is an ImageView or ZoomControls; any
        // other child there stays visible.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        tvLocationQuery.setOnClickListener(this);

        if (getArguments()!=null){
            phoneNumber=getArguments().getString("phoneNumber");
        }
        // The automatic lookup runs only when the arguments carried a non-empty number.
        if (!TextUtils.isEmpty(phoneNumber)){
            etPhone.setText(phoneNumber);
            getLocationData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.tvLocationQuery){
            getLocationData();
        } 
    }

    /**
     * Only fills the field and the text box; it does not start a lookup. getLocationData must be
     * called afterwards, and it rereads the text box.
     */
    public void setPhoneNumberAndQueryAddress(String phoneNumber) {
        this.phoneNumber=phoneNumber;
        if (etPhone!=null){
            etPhone.setText(this.phoneNumber);
        }
    }

    public void getLocationData() {
        if (!NetUtil.isNetWorkAvailable(getActivity())){
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // The text box, not the field, is the source of truth: the trimmed input overwrites
        // phoneNumber here.
        phoneNumber = etPhone.getText().toString().trim();
        // Empty input returns with no message, while a non-empty invalid number gets an inline
        // error.
        if(TextUtils.isEmpty(phoneNumber))
            return;
        if (!AppValidationMgr.isPhone(phoneNumber)){
            etPhone.setError("请输入正确手机号码");
            return;
        }
        showProgress();
        // Local lookup keyed by number and package name. A null result hides the card and the
        // progress and ends the query before any network call.
        numberAddressBean = NumberAddressDao.getLocation(phoneNumber, context.getPackageName());
        if (numberAddressBean!=null){
            tvPhone.setText(phoneNumber);
            tvAddressText.setText(numberAddressBean.getProvince()+" "+numberAddressBean.getCity());
            tvAreaText.setText(numberAddressBean.getArea());
            tvSIMTypeText.setText("中国"+numberAddressBean.getType());
            cvContainer.setVisibility(View.VISIBLE);
            InputMethodManager inputMethodManager = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
            inputMethodManager.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
        }else {
            cvContainer.setVisibility(View.INVISIBLE);
            hideProgress();
            return;
        }
        // Only the city name is sent for geocoding, so the map marks the city, not a precise
        // position.
        findLatLngFromPhoneAddress(numberAddressBean.getCity(),phoneNumber);

      
    }

    private void findLatLngFromPhoneAddress(final String phoneAddress,final String phoneNumber) {
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        // uiHandler is null until initView runs, and every later step posts through it, so the
        // lookup stops here.
        if(uiHandler==null)
            return;
        uiHandler.sendEmptyMessage(SHOW_PROGRESS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(uiHandler==null)
                        return;
                    // This blocking request runs on the worker thread. The reply is parsed as JSON
                    // into PhoneAddressBean.
                    String http = HttpUtil.getHttp("http://api.map.baidu.com/geocoder?address="+phoneAddress+"&output=json&key=YOUR_BAIDU_MAP_KEY&city=%E5%8C%97%E4%BA%AC%E5%B8%82");
                    Gson gson=new Gson();
                    PhoneAddressBean phoneAddressBean= gson.fromJson(http, PhoneAddressBean.class);
                    // Progress is hidden as soon as a reply has been parsed. If the status is not
                    // "OK" or the result is missing, nothing more is posted and no message is
                    // shown.
                    uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                    if (phoneAddressBean!=null&&phoneAddressBean.getResult()!=null&&"OK".equalsIgnoreCase(phoneAddressBean.getStatus())){
                        phoneAddressBean.getResult().setPhoneNumber(phoneNumber);
                        PhoneAddressBean.ResultBean.LocationBean location = phoneAddressBean.getResult().getLocation();
                        locationBean = new LocationHistory()
                                .setLatituide(location.getLat())
                                .setLogituide(location.getLng())
                                .setUserName(phoneNumber)
                                .setAddress(phoneAddress);
                        // Both shared fields are written on the worker thread. initLocation
                        // assigns them again on the main thread from the message object.
                        textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());
                        uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_LOCATION, locationBean));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if(uiHandler!=null){
                        uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                        uiHandler.sendEmptyMessage(UNFIND_ADDRESS);
                    }
                }

            }
        }).start();


    }

    private void initLocation(LocationHistory responseBean) {
        // Zero or negative coordinates count as no result: the labels turn light gray and the map
        // is left as it was. A latitude of exactly 0 takes this branch.
        if (responseBean == null||responseBean.getLatituide()<=0||responseBean.getLogituide()<=0) {
            tvAddress.setTextColor(getResources().getColor(R.color.gray_light));
            tvSIMType.setTextColor(getResources().getColor(R.color.gray_light));
            tvName.setTextColor(getResources().getColor(R.color.gray_light));
            tvArea.setTextColor(getResources().getColor(R.color.gray_light));
        } else {
            locationBean = responseBean;
            textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());
            showLocation();
        }
    }

    private void showLocation() {
        if (textOverlayLatLng == null) return;
        if (locationBean == null)return;
        // Records false under "IS_FIRST_FREE" in preferences each time a location is shown.
        SharePreferenceUtils.put("IS_FIRST_FREE", false);
        MapStatus.Builder builder = new MapStatus.Builder();
        // The map animates to the geocoded point at zoom level 18.5.
        builder.target(textOverlayLatLng).zoom(18.5f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        if(locationBean==null)
            return;
        String userName=locationBean.getUserName();
        Timestamp date= locationBean.getLocationTime();
        if (date!=null&&date.getTime()!=0) {
            String time = TimeUtils.convertTime(date.getTime(), "MM-dd HH:mm");
        }
        //在地图上添加Marker，并显示
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.round);
        OverlayOptions option = new MarkerOptions()
                .position(textOverlayLatLng)
                .icon(bitmap);

        // Each successful query adds one more marker; nothing here removes earlier overlays.
        mBaiduMap.addOverlay(option);
        // The labels switch to the dark colour to show a location was found, reversing the gray
        // set in initLocation.
        tvAddress.setTextColor(getResources().getColor(R.color.ad_prefix_black));
        tvSIMType.setTextColor(getResources().getColor(R.color.ad_prefix_black));
        tvName.setTextColor(getResources().getColor(R.color.ad_prefix_black));
        tvArea.setTextColor(getResources().getColor(R.color.ad_prefix_black));

    }

    /**
     * Holds the fragment through a WeakReference so that pending messages do not keep a closed
     * fragment alive. Messages that arrive after it has been detached or collected are dropped.
     */
    private static class UIHandler extends Handler {
        WeakReference<AddressFragment> weakReference;

        private UIHandler(AddressFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddressFragment fragment = weakReference.get();
            if (fragment == null || !fragment.isAdded())
                return;

            switch (msg.what) {
                case SHOW_LOCATION:
                    fragment.initLocation((LocationHistory) msg.obj);
                    break;
                case SHOW_PROGRESS:
                    fragment.showProgress();
                    break;
                case HIDE_PROGRESS:
                    fragment.hideProgress();
                    break;
                case UNFIND_ADDRESS:
                    T.showLong(fragment.getActivity(), "无法找到该号码归属地定位！");
                    break;
            }
        }
    }
}
