/*
 * Shows a four-item popup menu placed near the top-right of the screen, below a tapped anchor
 * view. All three constructors inflate the same layout through init and wire each item to this
 * class's click handler. A caller sets the anchor with setClickView and a listener with
 * setOnItemClickListener, then calls show. Tapping any item dismisses the popup first and then
 * forwards exactly one of four callbacks.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.help.PopupWindowUtil;
import com.elnorex.phonelocation.util.DensityUtil;

public class SelectFIrendPopupWindow extends PopupWindow implements View.OnClickListener {
  
    /**
     * Anchor used by show(); it may be null, in which case the popup's own content view is passed
     * instead.
     */
    private View clickView;
    private View contentView;
    private Context context;
    /**
     * Optional; each case in onClick checks it for null before calling it.
     */
    private OnItemClickListener onItemClickListener; 
    public SelectFIrendPopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public SelectFIrendPopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SelectFIrendPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SelectFIrendPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_firend,null);
        setContentView(contentView);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup takes focus, and touches outside it are not treated as outside touches. A
        // background drawable is set alongside these settings.
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
        contentView.findViewById(R.id.menu_item1).setOnClickListener(this);
        contentView.findViewById(R.id.menu_item2).setOnClickListener(this);
        contentView.findViewById(R.id.menu_item3).setOnClickListener(this);
        contentView.findViewById(R.id.menu_item4).setOnClickListener(this);
    }

    public SelectFIrendPopupWindow setClickView(View clickView) {
        this.clickView = clickView;
        return this;
    }
    public void show() {
        // Only xy[1] is used. With TOP|RIGHT gravity, x is a fixed 8dp inset from the right edge
        // and y is xy[1] plus 10dp. For example, at 3px per dp with xy[1]=300, y = 300 + 30 =
        // 330px.
        int[] xy = PopupWindowUtil.calculatePopWindowPos(clickView, contentView);

        // The view passed to showAtLocation only supplies the window to attach to; the position
        // comes from the gravity and offsets.
        if(clickView!=null) {
            showAtLocation(clickView, Gravity.TOP | Gravity.RIGHT, DensityUtil.dp2px(8), xy[1] + DensityUtil.dp2px(10));
        }else{
            showAtLocation(getContentView(), Gravity.TOP | Gravity.RIGHT, DensityUtil.dp2px(8), xy[1] + DensityUtil.dp2px(10));
        }
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the switch, so it closes on any item tap, even when no
        // listener is set.
        dismiss();
        // menu_item1 maps to onLocationClick, item2 to onTrackClick, item3 to onNavi and item4 to
        // onPanorama; other ids fall through with no callback.
        switch (v.getId()){
            case R.id.menu_item1:
                if (onItemClickListener!=null){
                    onItemClickListener.onLocationClick();
                } break;
            case R.id.menu_item2:
                if (onItemClickListener!=null){
                    onItemClickListener.onTrackClick();
                } break;
            case R.id.menu_item3:
                if (onItemClickListener!=null){
                    onItemClickListener.onNavi();
                } break;
            case R.id.menu_item4:
                if (onItemClickListener!=null){
                    onItemClickListener.onPanorama();
                }
            break;
        }
    }

    /**
     * Callbacks for the four menu items; exactly one is called per tap, and only after the popup
     * has closed.
     */
    public interface OnItemClickListener{
        void onLocationClick();
        void onTrackClick();
        void onNavi();
        void onPanorama();
    }
 
}
