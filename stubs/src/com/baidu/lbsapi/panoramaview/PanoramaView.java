// Stand-in for the Baidu street-view SDK's PanoramaView (not served): shows no imagery; it keeps the
// last position it was given and reports load begin and end to its listener.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class PanoramaView extends View {
    private PanoramaViewListener listener;
    private LatLng lastPosition;

    public enum ImageDefinition {
        ImageDefinitionMiddle
    }

    public PanoramaView(Context context) {
        super(context);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanoramaImageLevel(ImageDefinition definition) {
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    public void setPanorama(double longitude, double latitude) {
        lastPosition = new LatLng(latitude, longitude);
        if (listener != null) {
            listener.onLoadPanoramaBegin();
            listener.onLoadPanoramaEnd(latitude + ", " + longitude);
        }
    }

    public LatLng getLastPosition() {
        return lastPosition;
    }

    public void destroy() {
        listener = null;
    }
}
