// Stand-in for AMap location SDK AMapLocationClient (the served jar needs an AMap key, the network and a device): the
// fix is the newest last known location of Android's LocationManager (the host supplies it); the city comes from
// android.location.Geocoder when one is present. Fixes (or AMap error codes 12 without location permission, 6
// without any known location) go to the listener through the main Looper, once or every interval.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient implements Runnable {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(this);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(this);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    @Override
    public void run() {
        if (!started) return;
        AMapLocation fix = locate();
        if (option.onceLocation) started = false;
        else handler.postDelayed(this, Math.max(1000, option.interval));
        if (listener != null) listener.onLocationChanged(fix);
    }

    private AMapLocation locate() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (lm != null) {
            for (String provider : lm.getAllProviders()) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        }
        if (best == null) return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no location known");
        AMapLocation fix = new AMapLocation(best);
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) fix.setCity(addresses.get(0).getLocality());
            } catch (Exception ignored) {
                // no address: the city stays empty
            }
        }
        return fix;
    }
}
