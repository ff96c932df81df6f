// Stand-in for AMap location SDK AMapLocationListener (the served jar needs an AMap key, the network and a device).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
