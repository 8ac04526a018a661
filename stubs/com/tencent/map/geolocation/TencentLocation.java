/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), a device service:
 * a fix as the app reads it.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    String getProvider();
}
