/*
 * Runs one shared AMap location client in high-accuracy mode, repeating every 30 minutes, and
 * saves each successful fix as strings under key_latitude, key_longitude and key_city in
 * SharedPrefManager. getInstance builds the single instance lazily. init must then be called to
 * attach the listener, apply the option and start locating. UserManager.getJsInitUser reads those
 * keys back.
 */
package com.daldaria.manager;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.daldaria.Trace;
import com.daldaria.util.SharedPrefManager;

public class LocationManager {
    private final static String TAG = "LocationManager : ";

    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Volatile, so a thread that passes the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private volatile static LocationManager locationManager;

    private Context context;

    /**
     * 30 * 60 * 1000 = 1,800,000 milliseconds, so setInterval asks for a fix every 30 minutes.
     */
    private final static int DURATION = 30 * 60 * 1000;

    private LocationManager(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity that passed itself in.
        this.context = context.getApplicationContext();
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(DURATION);
    }

    /**
     * Double-checked locking: only the first call constructs, and later calls ignore their context
     * argument.
     */
    public static LocationManager getInstance(Context context) {
        if (locationManager == null) {
            synchronized (LocationManager.class) {
                if (locationManager == null) {
                    locationManager = new LocationManager(context);
                }
            }
        }

        return locationManager;
    }

    /**
     * The listener is set before startLocation so that no fix arrives without a handler.
     */
    public void init() {
        Trace.i(TAG);

        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // Error code 0 marks a successful fix; a null location or any other code
                    // leaves the stored values as they were.
                    if (aMapLocation.getErrorCode() == 0) {
                        // Each value is stored as text through +"" concatenation, so a null city
                        // is saved as the string "null".
                        Trace.i(TAG + aMapLocation.toString());
                        //获取纬度
                        SharedPrefManager.putString("key_latitude",
                                aMapLocation.getLatitude()+"");

                        //获取经度
                        SharedPrefManager.putString("key_longitude",
                                aMapLocation.getLongitude()+"");
                        //城市名
                        SharedPrefManager.putString("key_city",
                                aMapLocation.getCity()+"");
                    }
                }
            }
        });

        // Applies the mode and interval set in the constructor, then starts the periodic requests.
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }
}
