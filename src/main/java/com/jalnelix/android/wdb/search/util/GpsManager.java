/*
 * Runs one-shot location requests through the Tencent location SDK and passes the result to
 * listeners. requestLocation marks the instance busy, keeps the SDK's previous fix and registers
 * the inner listener. On the first update the listener unregisters itself, clears the busy flag
 * and caches "longitude,latitude,altitude,city" plus a timestamp through FileUtil. It then reports
 * first to the instance callback and then to each callback in the static list, which all instances
 * share. getLastKnownLocation reads that cache back, and the static helpers check providers and
 * permissions and set the SDK coordinate type.
 */
package com.jalnelix.android.wdb.search.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.text.TextUtils;

import com.fenvolin.Globals;
import com.fenvolin.lib.log.Logger;
import com.jalnelix.android.wdb.search.util.FileUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentLocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯地图定位管理
 */
@Deprecated
public class GpsManager {

    private static final Logger logger = com.jalnelix.android.wdb.search.util.LogUtil.getLogger();

    /**
     * Shared by every GpsManager instance and notified in insertion order after the instance's own
     * callback; removeCallbacks empties it all at once.
     */
    private static List<LocationCallback> locationCallbacks = new ArrayList<LocationCallback>();

    /**
     * A request reports through one of these: onLocationException if starting it throws,
     * onLocationFail on a nonzero SDK error code, onLocationUnChanged when the fix is within both
     * intervals, and onLocationSuccess otherwise.
     */
    public interface LocationCallback{
        void onLocationSuccess(TencentLocation location);

        void onLocationFail(String failMsg);

        void onLocationUnChanged(TencentLocation location);

        void onLocationException(Exception e);
    }

    private Context mContext;
    private LocationCallback mLocationCallback;
    private LocationListener mLocationListener;
    /**
     * The only guard against overlapping requests. requestLocation sets it; the listener,
     * stopLocation or a failed start clears it. volatile makes the latest write visible to reads
     * on other threads.
     */
    private volatile boolean mIsLocating;

    /**
     * The SDK's previous fix, taken when a request starts; while it is null every new fix counts
     * as changed.
     */
    private TencentLocation mLastKnownLocation;
    /**
     * Thresholds for the unchanged test: milliseconds since the cached loc_lasttime, and the
     * distance that TencentLocationUtils.distanceBetween returns.
     */
    private long mTimeInterval;
    private int mDisInterval;

    public static class LastKnownLocation{
        public double longitude;
        public double latitude;
        public String city;
    }

    /**
     * No duplicate check, so a callback added twice is notified twice per result.
     */
    public static void addLocationCallback(LocationCallback locationCallback) {
        locationCallbacks.add(locationCallback);
    }

    public static void removeCallbacks() {
        locationCallbacks.clear();
    }

    public GpsManager(Context context, LocationCallback locationCallback){
        this.mContext = context;
        this.mLocationCallback = locationCallback;
        // One listener per instance, so stopLocation and the listener's own removeUpdates both
        // unregister the same object.
        mLocationListener = new LocationListener();
    }

    /**
     * 判断手机GPS是否开启
     * @param context
     * @return
     */
    public static boolean isEnable(Context context){
        String serviceName = Context.LOCATION_SERVICE;
        LocationManager locationManager = (LocationManager)context.getSystemService(serviceName);
        boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); //GPS 卫星定位 ; NETWORK 基站定位
        boolean isNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either provider is on, so a device with GPS off but network location on still
        // counts as enabled.
        return isGPSEnable || isNetworkEnable;

    }

    public interface IRequestPermissionListener {
        void onGranted();

        void onDenied();
    }

    /**
     * Either fine or coarse permission is enough to count as granted.
     */
    private static boolean hasLocationPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the app may locate; without the permission it asks for it when showToast is set.
     */
    public boolean checkLocationPermission(boolean showToast) {
        boolean granted = hasLocationPermission(mContext);
        // Only the fine permission is requested, with request code 0. The user's answer comes
        // later to the Activity, so this call still returns the state from before the dialog.
        if (!granted && showToast && mContext instanceof Activity) {
            ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
        return granted;
    }

    /**
     * Asks for the location permission; the listener hears whether the app holds it.
     */
    public static void requestLocationPermission(IRequestPermissionListener listener, Context context) {
        if (hasLocationPermission(context)) {
            listener.onGranted();
            return;
        }
        // Without an Activity no dialog can be shown, and the listener just hears onDenied.
        if (context instanceof Activity) {
            ((Activity) context).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
        // Called as soon as the dialog is requested, before the user answers; a grant given in the
        // dialog does not reach this listener.
        listener.onDenied();
    }

    public boolean isLocating() {
        return mIsLocating;
    }
    
    /**
     * 获取最后一次定位的缓存位置
     * @return
     */
    public static LastKnownLocation getLastKnownLocation(){
        LastKnownLocation lastKnownLocation = null;
        try{
            // Reads the string the listener saves, in the form "longitude,latitude,altitude,city";
            // field 2 (altitude) is skipped.
            String localInfo = FileUtil.loadString(Globals.getApplication(), "loc_info");
            if(!TextUtils.isEmpty(localInfo)){
                String[] locNum = localInfo.split(",");
                if(locNum.length > 1){
                    lastKnownLocation = new LastKnownLocation();
                    lastKnownLocation.longitude = Double.parseDouble(locNum[0]);
                    lastKnownLocation.latitude = Double.parseDouble(locNum[1]);
                    // Any exception is swallowed. Because the object already exists here, a
                    // failure in a later parse or read still returns it, with the fields not yet
                    // set left at 0.0 or null.
                    lastKnownLocation.city = locNum[3];
                }
            }
        }catch(Exception e){}
        
        return lastKnownLocation;
    }

    /**
     * 获取最新位置
     * @param timeInterval
     * @param disInterval
     */
    public void requestLocation(long timeInterval, int disInterval){
        // A call made while a request is running returns silently, and its intervals are ignored.
        if (isLocating()){
            return;
        }

        // Set before the SDK calls so that a second call made meanwhile is rejected.
        mIsLocating = true;
        mTimeInterval = timeInterval;
        mDisInterval = disInterval;
        try{
            TencentLocationManager locationManager = TencentLocationManager.getInstance(mContext);
            // 获取上次的位置，一般第一次运行，此值为null
            mLastKnownLocation = locationManager.getLastKnownLocation();

            TencentLocationRequest tencentLocationRequest = TencentLocationRequest.create();
            tencentLocationRequest.setRequestLevel(3);
            // Updates go to mLocationListener, which removes itself after the first one, so each
            // call yields at most one result.
            locationManager.requestLocationUpdates(
                    tencentLocationRequest,
                    mLocationListener);
        }catch(Exception e){
            logger.e("startLocation exception", e);
            // Cleared so that a later call can try again; then the instance callback and the
            // shared callbacks are told, in that order.
            mIsLocating = false;
            if(mLocationCallback != null){
                mLocationCallback.onLocationException(e);
            }
            if(locationCallbacks != null){
                for(int i = 0; i < locationCallbacks.size(); i++){
                    locationCallbacks.get(i).onLocationException(e);
                }
            }
        }
    }

    /**
     * 停止位置定位
     */
    public void stopLocation(Context packageContext){
        try{
            if (mLocationListener != null){
                // The manager comes from the passed context rather than mContext. No callback
                // fires for a stop.
                TencentLocationManager.getInstance(packageContext).removeUpdates(mLocationListener);
            }
        }catch(Exception e){
            logger.e("stopLocation exception", e);
        }
        // Cleared even if removal threw.
        mIsLocating = false;
    }

    /**
     * 设置定位的坐标系类型
     * @param type 坐标系类型，与当前类型不同时才设置
     */
    public static void setCoordinateType(int type, Context packageContext) {
        try{
            TencentLocationManager tencentLocationManager = TencentLocationManager.getInstance(packageContext);
            int origType = tencentLocationManager.getCoordinateType();
            // The setter is called only when the type differs; errors are only logged.
            if (origType != type) {
                tencentLocationManager.setCoordinateType(type);
            }
        }catch(Exception e){
            logger.e("set coordinate type exception", e);
        }
    }

    /**
     * 定位的监听器
     */
    private class LocationListener implements TencentLocationListener {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
            try {
                // Unregisters first, so the manager delivers only this one fix per request.
                TencentLocationManager.getInstance(mContext).removeUpdates(this);
            } catch (Exception e) {
                logger.e("stopLocation exception", e);
            }
            // Cleared before any callback runs, so a callback can start a new request straight
            // away.
            mIsLocating = false;
            // A nonzero i is the SDK error code; s is passed on as the failure message.
            if (i != 0) {
                logger.d("Location FAILED!");
                //Location FAILED!
                if (mLocationCallback != null) {
                    mLocationCallback.onLocationFail(s);
                }
                if (locationCallbacks != null) {
                    for (int j = 0; j < locationCallbacks.size(); j++) {
                        locationCallbacks.get(j).onLocationFail(s);
                    }
                }
                return;
            }

            boolean isLocationChanged = true;
            // The time of the previous fix, read before this fix overwrites it.
            long lastLocTime = FileUtil.loadLong(mContext, "loc_lasttime");
            // Unchanged only when all hold. Example: mTimeInterval 60000, last fix 30000 ms ago,
            // distance 50 with mDisInterval 100 gives unchanged; the same fix 70000 ms later gives
            // success.
            if(mLastKnownLocation != null && System.currentTimeMillis() - lastLocTime < mTimeInterval && tencentLocation != null && TencentLocationUtils.distanceBetween(mLastKnownLocation, tencentLocation) < mDisInterval){
                isLocationChanged = false;
            }

            double longitute = tencentLocation.getLongitude();
            double latitude = tencentLocation.getLatitude();
            double altitude = tencentLocation.getAltitude(); // 获取海拔高度信息(单位 米)
            String city = tencentLocation.getCity();
            // String concatenation writes a null city as the text "null".
            String localInfo = longitute + "," + latitude + ","+ altitude + "," + city;
            // The cache and timestamp are saved for every successful fix, changed or not, so the
            // time window always restarts from the newest fix.
            FileUtil.saveString(mContext, "loc_info", localInfo);
            FileUtil.saveLong(mContext, "loc_lasttime", System.currentTimeMillis());

            logger.d("Location OK! longitute:" + longitute + ", latitude:" + latitude + ", altitude" + altitude);
            //Location OK!
            if(!isLocationChanged){
                if(mLocationCallback != null){
                    mLocationCallback.onLocationUnChanged(tencentLocation);
                }
                if(locationCallbacks != null){
                    for(int j = 0; j < locationCallbacks.size(); j++){
                        locationCallbacks.get(j).onLocationUnChanged(tencentLocation);
                    }
                }
            }else{
                if(mLocationCallback != null){
                    mLocationCallback.onLocationSuccess(tencentLocation);
                }
                if(locationCallbacks != null){
                    for(int j = 0; j < locationCallbacks.size(); j++){
                        locationCallbacks.get(j).onLocationSuccess(tencentLocation);
                    }
                }
            }
        }

        /**
         * Status changes from the SDK are ignored.
         */
        @Override
        public void onStatusUpdate(String s, int i, String s2) {

        }
    }
}
