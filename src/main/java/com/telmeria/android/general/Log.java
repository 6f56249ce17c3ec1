/*
 * Wraps android.util.Log so that every level writes only while the static LOG flag is true. The
 * flag starts false, so nothing is logged until setLogEnabled(true) is called.
 */
package com.telmeria.android.general;

public class Log
{
    /**
     * This one flag is shared by all callers; setting it switches logging on or off process-wide.
     */
    private static boolean LOG;

    public static void i(String TAG, String msg)
    {
        if (getLogEnabled())
        {
            android.util.Log.i(TAG, msg);
        }
    }

    public static void e(String TAG, String msg)
    {
        if (getLogEnabled())
        {
            android.util.Log.e(TAG, msg);
        }
    }

    public static void d(String TAG, String msg)
    {
        if (getLogEnabled())
        {
            android.util.Log.d(TAG, msg);
        }
    }

    public static void v(String TAG, String msg)
    {
        if (getLogEnabled())
        {
            android.util.Log.v(TAG, msg);
        }
    }

    public static void w(String TAG, String msg)
    {
        if (getLogEnabled())
        {
            android.util.Log.w(TAG, msg);
        }
    }

    private static boolean getLogEnabled()
    {
        return LOG;
    }

    /**
     * Takes effect on the next call to i, e, d, v or w.
     */
    public static void setLogEnabled(boolean Enabled)
    {
        LOG = Enabled;
    }
}
