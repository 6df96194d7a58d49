package com.elnorex.phonelocation.help;

import android.util.DisplayMetrics;
import android.view.View;

public class PopupWindowUtil {

    /**
     * Screen position {x, y} for a popup showing contentView at the anchor's right edge of the
     * screen: below the anchor when there is room under it, otherwise above it. A null anchor
     * gives {0, 0}.
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] windowPos = new int[2];
        if (anchorView == null) {
            return windowPos;
        }
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        DisplayMetrics metrics = anchorView.getResources().getDisplayMetrics();
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(unspecified, unspecified);
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        boolean showUp = metrics.heightPixels - anchorLoc[1] - anchorHeight < windowHeight;
        windowPos[0] = metrics.widthPixels - windowWidth;
        windowPos[1] = showUp ? anchorLoc[1] - windowHeight : anchorLoc[1] + anchorHeight;
        return windowPos;
    }
}
