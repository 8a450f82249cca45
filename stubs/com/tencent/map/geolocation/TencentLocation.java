/*
 * Stand-in for the Tencent location SDK: one location fix.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    /** Altitude in metres. */
    double getAltitude();

    String getCity();
}
