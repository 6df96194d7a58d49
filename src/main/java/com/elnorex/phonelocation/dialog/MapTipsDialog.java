/*
 * Shows a bottom sheet for choosing one of three external navigation apps. On a tap,
 * OpenOtherMapHelp checks whether that app is installed. If it is, the app opens with the optional
 * LatLng as its destination, or with no destination when none was set. If it is not, a short toast
 * reports that it is missing. Every click handled here ends by dismissing the sheet.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.help.OpenOtherMapHelp;

public class MapTipsDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Holds the optional destination; null means each app is opened without one.
     */
    private LatLng latLng;
    TextView tvTencent,tvBaidu,tvAmap;
    /**
     * latLng is read only inside onClick, so it can be set at any point before the user taps an
     * app.
     */
    public MapTipsDialog setLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public MapTipsDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context=context;
        init();
    }

    public MapTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        init();
    }

    protected MapTipsDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_map_tips);
        // Unlike the other dialogs here, a tap outside closes this sheet.
        setCanceledOnTouchOutside(true);
        Window window=getWindow();
        WindowManager.LayoutParams attributes=null;
        if (window!=null){
            window.setGravity(Gravity.BOTTOM);
            attributes=window.getAttributes();
        }
        if (attributes!=null){
            attributes.width= WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height=WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        window.setWindowAnimations(R.style.BottomDialog_Animation);

        tvTencent=findViewById(R.id.tvTencent);
        tvAmap=findViewById(R.id.tvAmap);
        tvBaidu=findViewById(R.id.tvBaidu);
        tvTencent.setOnClickListener(this);
        tvAmap.setOnClickListener(this);
        tvBaidu.setOnClickListener(this);
        // ivClose has no case in the switch, so a tap on it goes straight to the dismiss that
        // follows the switch.
        findViewById(R.id.ivClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvAmap:
                // Each case follows the same steps: check that the app is installed, choose the
                // open call with or without a destination based on latLng, and show a toast
                // otherwise.
                if (OpenOtherMapHelp.isAmapAvilible(context)){
                    if (latLng!=null){
                        OpenOtherMapHelp.openAmapMap(context, latLng);
                    }else{
                        OpenOtherMapHelp.openAmapMapNotDestination(context);
                    }
                }else{
                    Toast.makeText(context,"未安装高德地图",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvBaidu:
                if (OpenOtherMapHelp.isBaiduAvilible(context)){
                    if (latLng!=null){
                        OpenOtherMapHelp.openBaiduMap(context,latLng);
                    }else{
                        OpenOtherMapHelp.openBaiduMapNotDestination(context);
                    }
                }else{
                    Toast.makeText(context,"未安装百度地图",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvTencent:
                if (OpenOtherMapHelp.isTencentAvilible(context)){
                    if (latLng!=null){
                        OpenOtherMapHelp.openTencentMap(context,latLng,"");
                    }else{
                        OpenOtherMapHelp.openTencentMapNotDestination(context);
                    }

                }else{
                    Toast.makeText(context,"未安装腾讯地图",Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // This runs for every click, so the sheet also closes after a not-installed toast and
        // after the close icon.
        dismiss();
    }
}
