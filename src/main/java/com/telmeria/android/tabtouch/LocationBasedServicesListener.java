package com.telmeria.android.tabtouch;

import android.location.Location;

public interface LocationBasedServicesListener {
    /**
     * errorCode 1 means GPS is off. errorCode 2 means no location could be obtained.
     */
    void onError(int errorCode, String errorMessage);
    void onSuccess(Location location);
}
