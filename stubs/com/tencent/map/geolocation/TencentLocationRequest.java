/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), a device service:
 * only the request members the app calls.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    public static final int REQUEST_LEVEL_GEO = 0;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /**
     * Ignored in this stub; the SDK uses it as the update interval.
     */
    public TencentLocationRequest setInterval(long interval) {
        return this;
    }

    public TencentLocationRequest setRequestLevel(int level) {
        return this;
    }
}
