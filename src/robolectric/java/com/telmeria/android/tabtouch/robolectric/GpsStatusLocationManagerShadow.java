package com.telmeria.android.tabtouch.robolectric;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric refuses addGpsStatusListener whenever the SDK is above 30; a device refuses it only
 * when the app targets above 30, and this app targets 30. This shadow accepts it, as such a device
 * does. Named in robolectric.properties, so the start and the tests share it.
 */
@Implements(LocationManager.class)
public class GpsStatusLocationManagerShadow extends ShadowLocationManager
{
    private final List<GpsStatus.Listener> listeners = new ArrayList<>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener)
    {
        return listeners.contains(listener) || listeners.add(listener);
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public List<GpsStatus.Listener> getGpsStatusListeners()
    {
        return new ArrayList<>(listeners);
    }
}
