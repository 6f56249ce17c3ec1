package com.telmeria.android.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

import com.telmeria.android.general.Log;

public class Version {
    /**
     * The installed version name, or "" if the package can't be found.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Version", e.toString());
            return "";
        }
    }
}
