/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), a device service.
 * The fix comes from Android's own LocationManager: the last known location of the gps or
 * network provider, handed to the listener on the main looper, or a non-zero error when the
 * device has none.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class TencentLocationManager {
    private static final int ERROR_NO_FIX = 404;
    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    public void setCoordinateType(int type) {
    }

    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        final Location loc = fix;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loc == null) {
                    listener.onLocationChanged(null, ERROR_NO_FIX, "no location fix");
                    return;
                }
                listener.onLocationChanged(new TencentLocation() {
                    public double getLatitude() {
                        return loc.getLatitude();
                    }

                    public double getLongitude() {
                        return loc.getLongitude();
                    }

                    public String getProvider() {
                        return loc.getProvider();
                    }
                }, TencentLocation.ERROR_OK, "OK");
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
    }
}
