/*
 * Holds one app-wide Baidu LocationClient and turns its repeating location reports into a single
 * callback. init must run first to build the client from a Context, and getInstance returns null
 * until it has. requestLocation configures and starts the client. Its listener keeps the first
 * report whose type is not a failure code, stops the client and hands that fix to the caller.
 * getLocation then returns the same stored fix.
 */
package com.easy.pony.region;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public final class MyBDLocationHelper {

    /**
     * Set only by init; each init call replaces it with a new helper and a new client.
     */
    private static MyBDLocationHelper instance;

    /**
     * Last accepted fix; stays null until a listener has accepted one.
     */
    private BDLocation mLocation;
    private LocationClientOption mOption;
    private LocationClient mLocationClient;

    private MyBDLocationHelper(Context context) {
        mLocationClient = new LocationClient(context);
    }

    public static void init(Context context) {
        instance = new MyBDLocationHelper(context);
    }

    public static MyBDLocationHelper getInstance() {
        return instance;
    }

    /**
     * Each call builds fresh options and registers its own listener, which unregisters itself once
     * it accepts a fix.
     */
    public void requestLocation(OnLocationCallback callback) {
        if (mLocationClient != null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mOption.setCoorType("bd09ll");
            // A nonzero scan span makes the client keep reporting, which is why the listener stops
            // it after the first accepted fix.
            mOption.setScanSpan(5000);
            mOption.setIsNeedAddress(true);
            mOption.setOpenGps(true);
            mOption.setIsNeedLocationDescribe(true);
            mOption.setNeedDeviceDirect(false);
            mOption.setLocationNotify(true);
            mOption.setIgnoreKillProcess(true);
            mOption.setIsNeedLocationPoiList(false);
            mOption.SetIgnoreCacheException(false);
            mOption.setIsNeedAltitude(false);
            // Options are applied before start below, so the first report already uses them.
            mLocationClient.setLocOption(mOption);
            mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Null reports are ignored and the client keeps running.
                    if (location == null) {
                        return;
                    }
                    int locType = location.getLocType();
                    // 167, 67 and 62 are location failure codes
                    if (locType != 167 && locType != 67 && locType != 62) {
                        // Stored before the callback runs, so getLocation already returns this fix
                        // inside the callback.
                        mLocation = location;
                        location.getLatitude();
                        location.getLongitude();
                        location.getRadius();
                        String addrStr = location.getAddrStr();
                        location.getCountry();
                        location.getProvince();
                        location.getCity();
                        location.getDistrict();
                        location.getStreet();
                        location.getAdCode();
                        location.getTown();
                        System.out.println("NS---------> 成功-> " + addrStr);
                        // Unregistering and stopping end the repeated reports, so the caller's
                        // callback fires once per request.
                        mLocationClient.unRegisterLocationListener(this);
                        mLocationClient.stop();
                        if (callback != null) {
                            callback.callback(mLocation);
                        }
                        return;
                    }
                    // Failure codes are only logged; the listener stays registered and waits for
                    // the next report.
                    System.out.println("NS---------> 定位失败 code=" + locType);
                }
            });
            mLocationClient.start();
        }
    }

    /**
     * Returns the last fix accepted by any request, or null before one.
     */
    public BDLocation getLocation() {
        return mLocation;
    }

    /**
     * Receives the accepted fix; requestLocation skips it when null is passed.
     */
    public interface OnLocationCallback {
        void callback(BDLocation location);
    }
}
