package com.telmeria.android.tabtouch;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.telmeria.android.general.Log;

/**
 * Drives two location sources at once: fused updates through GoogleApiClient and raw GPS updates
 * through LocationManager. Both report to one listener.
 */
public class LocationBasedServicesGpsTracker implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        GpsStatus.Listener,
        android.location.LocationListener {

    /**
     * The product is computed in int, then widened: 1000*60*60*24*7 = 604,800,000 ms, which is
     * below the int maximum of about 2.1e9.
     */
    private long mLocationManagerTimeOut = (1000 * 60 * 60 * 24) * 7; //Min time between location updates 7 days by Default
    public int mLocationManagerMinimumDistance = 10; //Min distance to push location updates
    private int mFusedLocationPriority = LocationRequest.PRIORITY_HIGH_ACCURACY;
    private long mFusedLocationFastestInterval = 5000;
    private Long mFusedLocationInterval = 10000L;


    private LocationBasedServicesListener mLocationBasedServicesListener = null;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private final AppCompatActivity mContext;
    private LocationManager mLocationManager;
    private boolean mIsGpsEnabled = false;

    public LocationBasedServicesGpsTracker(AppCompatActivity context, LocationManager locationManager, LocationBasedServicesListener locationBasedServicesListener) {
        mLocationManager = locationManager;
        mContext = context;

        mLocationBasedServicesListener = locationBasedServicesListener;

        // GPS state is read once here. Raw GPS updates are only registered while this flag is true.
        if (mLocationManager != null) {
            mIsGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }

    /**
     * fusedLocationInterval and fusedLocationFastestInterval set the fused request, which is only
     * built later in onConnected. The minimum distance and timeout go to raw GPS updates. All
     * values must be set before turnOnGps reads them.
     */
    public void activate(int fusedLocationPriority, long fusedLocationFastestInterval, long fusedLocationInterval, int locationManagerMinimumDistance, long locationManagerTimeOut){
        mFusedLocationPriority = fusedLocationPriority;
        mFusedLocationInterval = fusedLocationInterval;
        mFusedLocationFastestInterval = fusedLocationFastestInterval;
        mLocationManagerMinimumDistance = locationManagerMinimumDistance;
        mLocationManagerTimeOut = locationManagerTimeOut;

        turnOnGps();
    }

    public void deactivate(){
        turnOffGps();
    }

    /**
     * Pause and resume only touch fused updates, and only once a connection has created
     * mLocationRequest. Raw GPS updates keep running.
     */
    public void pause() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if (mLocationRequest != null) {
                stopLocationUpdates();
            }
        }
    }

    public void resume() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if (mLocationRequest != null) {
                startLocationUpdates();
            }
        }
    }

    private void turnOffGps() {

        Log.d("LBSTRACKING", "turnOffGps");

        // Updates are removed before disconnect because removeLocationUpdates needs a connected
        // client.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if (mLocationRequest != null) {
                stopLocationUpdates();
            }
        }
        // A client that is still connecting is disconnected too, so its callbacks stop.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();

        // Cleared even when the client never connected, so the next activate starts from a fresh
        // client.
        mGoogleApiClient = null;

        // Removed even after GPS was switched off, since the listeners stay registered.
        if (mLocationManager != null) {
            mLocationManager.removeGpsStatusListener(this);
            mLocationManager.removeUpdates(this);
        }
    }

    private void turnOnGps() {
        Log.d("LBSTRACKING", "turnOnGps");
        // A new client is built on every activate. Fused updates start only in onConnected, after
        // connect completes asynchronously.
        buildGoogleApiClient();
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }

        if (mLocationManager != null && mIsGpsEnabled) {
            // The minimum time is in milliseconds and the minimum distance is in metres.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    mLocationManagerTimeOut,
                    mLocationManagerMinimumDistance,
                    this);
            mLocationManager.addGpsStatusListener(this);
        }
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    protected void createLocationRequest() {
        Log.d("LBSTRACKING", "createLocationRequest");
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(mFusedLocationInterval);
        mLocationRequest.setFastestInterval(mFusedLocationFastestInterval);
        mLocationRequest.setPriority(mFusedLocationPriority);
    }

    /**
     * Refreshes the GPS flag first. With a location and GPS on, it calls onSuccess. With no
     * location, it sends error 2 if GPS is on and error 1 if GPS is off. With a location but GPS
     * off, it sends nothing.
     */
    private void sendLastLocation() {
        if (mLocationManager != null) {
            mIsGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            //GET Last Known Location
            // Only a connected client can give one; otherwise there is no location.
            Location lastKnownLocation = mGoogleApiClient != null && mGoogleApiClient.isConnected()
                    ? LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) : null;
            if (lastKnownLocation != null) {
                if (mIsGpsEnabled) {
                    Log.d("LBSTRACKING", "Valid location");
                    sendGpsCoordinates(lastKnownLocation);
                }
            } else {
                if (mIsGpsEnabled) {
                    Log.d("LBSTRACKING", "No Location - Gps is enabled");
                    sendNoLocation();
                } else {
                    Log.d("LBSTRACKING", "No Location - Gps is disabled");
                    sendGpsOff();
                }
            }
        }
    }

    private void sendNoLocation() {
        Log.d("LBSTRACKING", "No location!");
        sendGpsError(2, "No location!");
    }

    private void sendGpsCoordinates(Location lastKnownLocation) {
        if (mLocationBasedServicesListener != null) {
            mLocationBasedServicesListener.onSuccess(lastKnownLocation);
        }
    }

    private void sendGpsOff() {
        Log.d("LBSTRACKING", "Gps is off.");
        sendGpsError(1, "Gps Is Off");
    }

    /**
     * Error codes used by this class: 1 means GPS is off, 2 means no location is available.
     */
    private void sendGpsError(int errorCode, String errorMessage) {
        mLocationBasedServicesListener.onError(errorCode, errorMessage);
    }

    /**
     * Requires a connected client and the request from createLocationRequest. The last known
     * location is pushed at once so the listener does not wait for the first update.
     */
    protected void startLocationUpdates() {
        Log.d("LBSTRACKING", "startLocationUpdates");
        // The final argument to {@code requestLocationUpdates()} is a LocationListener
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        sendLastLocation();
    }

    protected void stopLocationUpdates() {
        Log.d("LBSTRACKING", "stopLocationUpdates");
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("LBSTRACKING", "onConnected");
        // A client that deactivate dropped, or that a newer activate replaced, starts nothing.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected())
            return;
        // The request is built here so it picks up the intervals from the most recent activate.
        createLocationRequest();
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended or failed connection is reported the same way as a missing location, with
        // error 2.
        Log.d("LBSTRACKING", "onConnectionSuspended");
        sendNoLocation();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("LBSTRACKING", "onConnectionFailed");
        sendNoLocation();
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("LBSTRACKING", "onLocationChanged");
        sendGpsCoordinates(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("LBSTRACKING", "onStatusChanged");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("LBSTRACKING", "onProviderEnabled: " + provider);
        // Only the GPS provider changes the flag. Other providers are just logged.
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            Log.d("LBSTRACKING", "resume gps");
            mIsGpsEnabled = true;
            //GET Last Known Location
            sendLastLocation();
        }

    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("LBSTRACKING", "onProviderDisabled: " + provider);
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            Log.d("LBSTRACKING", "pause gps");
            mIsGpsEnabled = false;
            sendGpsOff();
        }

    }

    @Override
    public void onGpsStatusChanged(int event) {

    }
}
