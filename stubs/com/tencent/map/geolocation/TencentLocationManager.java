/*
 * Stand-in for the Tencent location SDK: answers every request with the location of the
 * stand-ins' settings file (top-level "location": latitude, longitude, altitude, city; see
 * com.qualator.configcenter.ConfigCenter), or with error 404 when that setting is absent or
 * incomplete. The answer reaches the listener once per request, posted to the main thread, unless
 * removeUpdates comes first.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.qualator.configcenter.ConfigCenter;

import java.util.HashSet;
import java.util.Set;

public class TencentLocationManager {
    /** Coordinate type WGS84 (GPS). */
    public static final int COORDINATE_TYPE_WGS84 = 0;
    /** Error code of a failed location. */
    public static final int ERROR_UNKNOWN = 404;

    private static TencentLocationManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<TencentLocationListener> active = new HashSet<>();
    private TencentLocation lastKnownLocation;
    private int coordinateType = COORDINATE_TYPE_WGS84;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /** The last fix delivered, or null before the first one. */
    public synchronized TencentLocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    public synchronized int getCoordinateType() {
        return coordinateType;
    }

    public synchronized void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    /** Starts a request; 0 when it was accepted. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        if (listener == null) {
            return 1;
        }
        synchronized (this) {
            active.add(listener);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (TencentLocationManager.this) {
                    if (!active.remove(listener)) {
                        return;
                    }
                }
                TencentLocation fix = fromSettings();
                if (fix == null) {
                    listener.onLocationChanged(null, ERROR_UNKNOWN, "no location set");
                    return;
                }
                synchronized (TencentLocationManager.this) {
                    lastKnownLocation = fix;
                }
                listener.onLocationChanged(fix, 0, "OK");
            }
        });
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        active.remove(listener);
    }

    private static TencentLocation fromSettings() {
        JSONObject setting = ConfigCenter.getInstance().getSetting("location", JSONObject.class);
        if (setting == null || setting.get("latitude") == null || setting.get("longitude") == null) {
            return null;
        }
        return new Fix(setting.getDoubleValue("latitude"), setting.getDoubleValue("longitude"),
                setting.getDoubleValue("altitude"), setting.getString("city"));
    }

    private static final class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;
        private final double altitude;
        private final String city;

        Fix(double latitude, double longitude, double altitude, String city) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.city = city;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public double getAltitude() {
            return altitude;
        }

        @Override
        public String getCity() {
            return city;
        }
    }
}
