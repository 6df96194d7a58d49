// Stand-in for the Baidu location SDK's LocationClient (not served): while started, reads the last
// known fix of the GPS (when allowed) or network provider from Android's LocationManager and hands
// it to the listeners on the main thread, then again every scan span (a span under 1000 ms means
// once). The address comes from android.location.Geocoder when it has one, else "lat, lng".
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            BDLocation location = readLocation();
            if (location != null) {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    private BDLocation readLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            if (option.openGps) {
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
        if (fix == null) {
            return null;
        }
        String address = option.needAddress ? address(fix.getLatitude(), fix.getLongitude()) : null;
        return new BDLocation(fix.getLatitude(), fix.getLongitude(), address);
    }

    private String address(double latitude, double longitude) {
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
                if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                    return found.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                // no address from the geocoder: the plain text below is used
            }
        }
        return latitude + ", " + longitude;
    }
}
