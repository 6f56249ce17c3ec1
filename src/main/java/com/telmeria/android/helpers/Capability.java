/*
 * Supplies a fixed capability list, raw or Base64-encoded with Base64.DEFAULT line wrapping.
 */
package com.telmeria.android.helpers;

import android.util.Base64;

public class Capability {
    public static String getRaw(){
        return "LocationServices,PayPalOneTouch-1";
    }

    public static String getEncoded() {
        return Base64.encodeToString(getRaw().getBytes(), Base64.DEFAULT);
    }
}
