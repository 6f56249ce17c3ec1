/*
 * Turns location tracking on or off from a web message. State "on" reads optional Android settings
 * for fused location and the location manager, keeps them in fields, starts the tracker and shows
 * a debug toast. Any other state stops the tracker.
 */
package com.telmeria.android.helpers;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.zenrilix.JockeyHandler;
import com.zenrilix.NativeOS;
import com.telmeria.android.general.Log;
import com.telmeria.android.tabtouch.LocationBasedServicesGpsTracker;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LbsTrackingJockeyHandler extends JockeyHandler {
    private final WeakReference<Context> contextRef;
    private final LocationBasedServicesGpsTracker locationTracker;
    /**
     * These settings persist across calls, so a value sent once stays in effect for later messages
     * that omit it.
     */
    private long fusedLocationInterval = 10000;//default to 10s
    private long fusedLocationFastestInterval = 5000;//default to 5s
    private int fusedLocationPriority = LocationRequest.PRIORITY_HIGH_ACCURACY;
    private int locationManagerMinimumDistance = 10;//default to 10m
    private long locationManagerTimeOut = 604800000; //one week in millis

    public LbsTrackingJockeyHandler(Context context, LocationBasedServicesGpsTracker tracker) {
        contextRef = new WeakReference<>(context);
        locationTracker = tracker;

    }


    @Override
    protected void doPerform(Map<Object, Object> data) {
        // state must be present, because equals is called on it.
        String state = (String) data.get("state");
        // The comparison is case-sensitive: "ON" or "off" both go to the deactivate branch.
        if (state.equals("on")) {
            Map androidInfo = (Map<Object, Object>)data.get("Android");
            // Without an Android section the handler returns without starting or stopping the
            // tracker.
            if(androidInfo == null){
                return;
            }

            Map fusedLocation = (Map<Object, Object>)androidInfo.get("FusedLocation");
            if(fusedLocation != null){
                if(fusedLocation.containsKey("Interval")){
                    // Values arrive as strings and are parsed. A non-String value throws
                    // ClassCastException, and non-numeric text throws NumberFormatException.
                    fusedLocationInterval = Long.valueOf((String)fusedLocation.get("Interval"));
                }
                if(fusedLocation.containsKey("FastestInterval")){
                    fusedLocationFastestInterval = Long.valueOf((String)fusedLocation.get("FastestInterval"));
                }
                if(fusedLocation.containsKey("Priority")){
                    // The number is passed on unchanged as the fused-location priority, with no
                    // check against the LocationRequest constants.
                    fusedLocationPriority = Integer.valueOf((String)fusedLocation.get("Priority"));
                }
            }

            Map locationManager = (Map<Object, Object>)androidInfo.get("LocationManager");
            if(locationManager != null) {
                if (locationManager.containsKey("MinimumDistance")) {
                    locationManagerMinimumDistance = Integer.valueOf((String) locationManager.get("MinimumDistance"));
                }
                if (locationManager.containsKey("Timeout")) {
                    locationManagerTimeOut = Long.valueOf((String) locationManager.get("Timeout"));
                }
            }

            // Arguments go in the order priority, fastest interval, interval, distance, timeout,
            // which differs from the field order above.
            locationTracker.activate(fusedLocationPriority, fusedLocationFastestInterval, fusedLocationInterval, locationManagerMinimumDistance, locationManagerTimeOut);

            String text = "LBS mState is => " + state +
                    " fusedLocationPriority is => " + fusedLocationPriority +
                    " fusedLocationFastestInterval is => " + fusedLocationFastestInterval +
                    " fusedLocationInterval is => " + fusedLocationInterval;

            Log.d("LBSTRACKING", text);
            Context context = contextRef.get();
            // The toast and a 50 ms vibration happen only while the context is still reachable;
            // tracking has already started either way.
            if (context != null) {
                NativeOS.nativeOS(context).vibrate(50L).toast(text, Toast.LENGTH_SHORT);
            }
        } else {
            locationTracker.deactivate();
        }
    }
}
