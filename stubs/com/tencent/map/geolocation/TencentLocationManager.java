/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), a device service.
 * The fix comes from Android's own LocationManager: the last known location of the gps or
 * network provider, handed to the listener on the main looper, or a non-zero error when the
 * device has none. Either answer comes FIRST_FIX_MILLIS (1 s) after the request, a short time to
 * first fix: a device never answers on the next looper turn, so the screen that asked has its
 * lists before the fix replaces them. removeUpdates drops an answer still on the way.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class TencentLocationManager {
    private static final int ERROR_NO_FIX = 404;
    private static final long FIRST_FIX_MILLIS = 1000;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    /**
     * Ignored in this stub: coordinates come as Android reports them, whatever type is set.
     */
    public void setCoordinateType(int type) {
    }

    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        final Location loc = fix;
        // One answer per request here, unlike the SDK, which keeps sending updates at the
        // request's interval until removeUpdates.
        handler.postAtTime(new Runnable() {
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
        }, listener, SystemClock.uptimeMillis() + FIRST_FIX_MILLIS);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        handler.removeCallbacksAndMessages(listener);
    }
}
