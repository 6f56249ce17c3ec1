/*
 * Returns the current default-zone offset in minutes with the sign flipped, so UTC+10 gives -600.
 */
package com.telmeria.android.helpers;

import java.util.TimeZone;

public class JavascriptTimezoneOffsetCalculator {
    public static long getOffset() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getOffset(System.currentTimeMillis()) / 1000 / 60 * -1;
    }
}
