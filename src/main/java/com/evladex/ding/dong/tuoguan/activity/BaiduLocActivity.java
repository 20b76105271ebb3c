package com.evladex.ding.dong.tuoguan.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;

import java.util.List;

/**
 * Base for screens that need the phone's position. After the subclass's onCreate it takes the
 * newest last known location of the enabled providers, or else waits for the first update, sets
 * lon and lat and calls locSuccess() once. Listening stops at the first fix and in onDestroy.
 */
public abstract class BaiduLocActivity extends BaseAnnotationActivity {

    protected String lon = "";
    protected String lat = "";

    private LocationManager locationManager;
    private boolean located;

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationManager.removeUpdates(this);
            // Several providers may each deliver a first fix; only one is used.
            if (!located) {
                setLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Started here, after the subclass's onCreate has set its views.
        startLocation();
    }

    private void startLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location best = null;
        for (String provider : providers) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            setLocation(best);
            return;
        }
        if (providers.isEmpty()) {
            XToast.show(context, "无法获取位置，请打开定位服务");
            return;
        }
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
        }
    }

    private void setLocation(Location location) {
        located = true;
        lon = String.valueOf(location.getLongitude());
        lat = String.valueOf(location.getLatitude());
        XLog.logd("location lon=" + lon + ",lat=" + lat);
        locSuccess();
    }

    /**
     * Called once lon and lat hold the position.
     */
    protected void locSuccess() {
    }

    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }
}
